package com.ixrorex.reports.data;

import javax.swing.table.TableModel;

public class TotalColumnCalculation implements IColumnCalculator{

    public Object calculate(TableModel model, int row) {
        int columnCount = model.getColumnCount();
        double doubleTotal = 0;
        for(int i = 0; i < columnCount; i++) {
            // Only columns whose class is exactly Double are added, empty cells are skipped, and a
            // row with none of them totals 0.0.
            if(model.getColumnClass(i) == Double.class){
                Double value = (Double) model.getValueAt(row,i);
                if(value != null)
                    doubleTotal += value.doubleValue();
            }
        }
        return new Double(doubleTotal);
    }

    public String getColumnName(){
        return "Total";
    }
    
    public Class getColumnClass(){
        return Double.class;
    }
}
