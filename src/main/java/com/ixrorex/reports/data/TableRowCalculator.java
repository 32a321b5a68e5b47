/*
 * Appends one calculated row per calculator below the wrapped model's rows and caches the values
 * in an array indexed by calculator and then column. reallocateCalculatedRows sizes the rows
 * before recalculateRows fills them, and the constructor, setModel and tableChanged keep that
 * order.
 */
package com.ixrorex.reports.data;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

public class TableRowCalculator extends TableMap {

	private static final long serialVersionUID = 1L;

	IRowCalculator[] calculators;
    Object[][] calculatedRows;
    
    /**
     * The calculators field is still null here, so addCalculatedRow creates a one-element array.
     */
    public TableRowCalculator(TableModel model, IRowCalculator calculator) {
		setModel(model);
		addCalculatedRow(calculator);
		reallocateCalculatedRows();
		recalculateRows();
    }

    public void setModel(TableModel model, IRowCalculator calculator) {
        super.setModel(model);
        addCalculatedRow(calculator);
        reallocateCalculatedRows();
        recalculateRows();
    }

    public void reallocateCalculatedRows() {
        int columnCount = model.getColumnCount();
        int calculatedRowCount = calculators.length;
        calculatedRows = new Object[calculatedRowCount][columnCount];
    }
    
    public void recalculateRows() {
        int columnCount = model.getColumnCount();
        int calculatedRowCount = calculators.length;
        for(int i = 0; i < calculatedRowCount; i++) {
            for(int j = 0; j < columnCount; j++) {
                // The calculator receives the model and a column index, so each call gives one
                // cell of its row.
                calculatedRows[i][j] = calculators[i].calculate(model,j);
            }
        }
    }

    /**
     * The rows are rebuilt before super.tableChanged, so code run from there sees rows as wide as
     * the model's current column count.
     */
    public void tableChanged(TableModelEvent e) {
        reallocateCalculatedRows();
        recalculateRows();
        super.tableChanged(e);
    }

    public void checkModel() {
        // The calculated rows are as wide as the model was when they were last rebuilt.
        if(calculatedRows.length > 0 && calculatedRows[0].length != model.getColumnCount()){
            System.err.println("Calculator not made aware of table change.");
        }
    }

    public int getRowCount() {
        // Example: a model with 10 rows and 2 calculators reports 12 rows, and rows 10 and 11 are
        // the calculated ones.
        return model.getRowCount() + calculators.length;
    }
    
    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        if(isCalculatedRow(aRow)){
            // Row 11 in that example maps to calculatedRows[1].
            int calculatedRowIndex = aRow - model.getRowCount();
            return calculatedRows[calculatedRowIndex][aColumn];
        } else {
            return model.getValueAt(aRow,aColumn);
        }
    }
    
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        if(isCalculatedRow(aRow)) {
            System.out.println("Can't set the value of a calculated field.");
            return;
        }else{
            model.setValueAt(aValue, aRow, aColumn);
        }
    }
    
    public boolean isCalculatedRow(int aRow){
        // An index at or past getRowCount prints a message and returns false, so getValueAt sends
        // that row index to the model.
        if(aRow < model.getRowCount() ) {
            return false;
        } else if(aRow < getRowCount()) {
            return true;
        } else {
            System.out.println("Row index " + aRow
                               + " is out of range.");
            return false;
        }
    }
    
    public String getColumnName(int aColumn) {
        return super.getColumnName(aColumn);
    }
    
    /**
     * The caller must then reallocate and recalculate the rows, as the constructor and setModel
     * do, before the new row can be read.
     */
    public void addCalculatedRow(IRowCalculator calculator){
 		ArrayList<IRowCalculator> calcList =  new ArrayList<IRowCalculator>();
        if(calculators != null){
            for(int i = 0; i < calculators.length; i++){
                calcList.add(calculators[i]);
            }
            calcList.add(calculator);
            calculators = calcList.toArray(calculators);
        }else{ 
            calculators = new IRowCalculator[1];
            calculators[0] = calculator;
        }
    }
}
