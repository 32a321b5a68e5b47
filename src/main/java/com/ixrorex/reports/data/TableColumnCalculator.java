/*
 * Appends one calculated column per calculator after the wrapped model's columns and caches each
 * value in an array indexed by row and then calculator. reallocateCalculatedColumns must size the
 * cache before recalculateColumns fills it, and the constructors, setModel and tableChanged keep
 * that order. Reads and writes go to the cache or to the wrapped model depending on the column
 * index.
 */
package com.ixrorex.reports.data;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
	TableColumnCalculator adds extra columns to a table model with data
	calculated from information in the existing columns
 */
public class TableColumnCalculator extends TableMap {
	
	private static Logger logger = Logger.getLogger(TableColumnCalculator.class);
	
    /**
     * The order of the calculators gives the order of the calculated columns after the model's
     * last column.
     */
    IColumnCalculator[] calculators;
    Object[][] calculatedColumns;
    
    public TableColumnCalculator(TableModel model) {
    	setModel(model);
    	calculators = new IColumnCalculator[0];
    	reallocateCalculatedColumns();
    }

    /**
     * The calculators field is still null here, so addCalculatedColumn starts a one-element array.
     */
    public TableColumnCalculator(TableModel model, IColumnCalculator calculator) {
		setModel(model);
		addCalculatedColumn(calculator);
		reallocateCalculatedColumns();
		recalculateColumns();
    }

    /**
     * Each call appends the calculator to those already held, so calling twice with the same
     * calculator gives two calculated columns.
     */
    public void setModel(TableModel model, IColumnCalculator calculator) {
        super.setModel(model);
        addCalculatedColumn(calculator);
        reallocateCalculatedColumns();
        recalculateColumns();
    }

    public void reallocateCalculatedColumns() {
        int rowCount = model.getRowCount();
        int calculatedColumnCount = calculators.length;
        calculatedColumns = new Object[rowCount][calculatedColumnCount];
    }
    
    public void recalculateColumns() {
        int rowCount = model.getRowCount();
        int calculatedColumnCount = calculators.length;
        for(int i = 0; i < calculatedColumnCount; i++) {
            for(int j = 0; j < rowCount; j++) {
                // Each calculated cell is computed once here from the whole model and the row
                // index, and later reads return the stored value.
                calculatedColumns[j][i] = calculators[i].calculate(model,j);
            }
        }
    }

    public void tableChanged(TableModelEvent e) {
        reallocateCalculatedColumns();
        recalculateColumns();
        // The cache is rebuilt before the event is passed on, so code run from super.tableChanged
        // reads values sized for the new row count.
        super.tableChanged(e);
    }

    public void checkModel() {
        if(calculatedColumns.length != model.getRowCount()){
            // This only logs; the cache is rebuilt only by tableChanged or by explicit calls.
            logger.error("Calculator not made aware of table change.");
        }
    }

    public int getColumnCount() {
        return model.getColumnCount() + calculators.length;
    }
    
    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        if(isCalculatedColumn(aColumn)){
            // Example: with 4 model columns and 2 calculators, column 5 maps to cache index 1.
            int calculatedColumnIndex = aColumn - model.getColumnCount();
            return calculatedColumns[aRow][calculatedColumnIndex];
        } else {
            return model.getValueAt(aRow,aColumn);
        }
    }
    
    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        if(isCalculatedColumn(aColumn)) {
            System.out.println("Can't set the value of a calculated field.");
            return;
        }else{
            model.setValueAt(aValue, aRow, aColumn);
        }
    }
    
    public boolean isCalculatedColumn(int aColumn){
        // There are three ranges. Model columns come first, then calculated columns. An index at
        // or past getColumnCount prints a message and counts as a model column, so the caller
        // passes that index to the model.
        if(aColumn < model.getColumnCount() ) {
            return false;
        } else if(aColumn < getColumnCount()) {
            return true;
        } else {
            System.out.println("Column index " + aColumn
                               + " is out of range.");
            return false;
        }
    }
    
    public String getColumnName(int aColumn) {
        if(isCalculatedColumn(aColumn)){
            int calculatedColumnIndex = aColumn - model.getColumnCount();
            return calculators[calculatedColumnIndex].getColumnName();
        }else{
            return super.getColumnName(aColumn);
        }
    }
    
    public Class getColumnClass(int aColumn) {
        if(isCalculatedColumn(aColumn)) {
            int calculatedColumnIndex = aColumn - model.getColumnCount();
            return calculators[calculatedColumnIndex].getColumnClass();
        } else {
            return super.getColumnClass(aColumn);
        }
    }
    
    /**
     * This only extends the array. The caller must then call reallocateCalculatedColumns and
     * recalculateColumns, as the constructors and setModel do, before the new column is read.
     */
    public void addCalculatedColumn(IColumnCalculator calculator){
 		ArrayList calcList = new ArrayList();
        if(calculators != null){
            for(int i = 0; i < calculators.length; i++){
                calcList.add(calculators[i]);
            }
            calcList.add(calculator);
            calculators = (IColumnCalculator[]) calcList.toArray(calculators);
        }else{ 
            calculators = new IColumnCalculator[1];
            calculators[0] = calculator;
        }
    }
}
