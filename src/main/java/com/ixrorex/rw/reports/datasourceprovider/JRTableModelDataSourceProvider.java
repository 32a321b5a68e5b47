/*
 * Builds a JasperReports table-model data source from a subclass's TableModel, optionally wrapping
 * it twice: first in a TableSorter for the sort columns, then in a TableColumnCalculator that adds
 * calculated columns. Each wrapper takes the current model, so when sorting is requested the
 * calculators work on the sorted model. printTableModel logs a model's columns and cells at debug
 * level.
 */
package com.ixrorex.rw.reports.datasourceprovider;

import com.ixrorex.reports.data.IColumnCalculator;
import com.ixrorex.reports.data.TableColumnCalculator;
import com.ixrorex.reports.data.TableSorter;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.apache.log4j.Logger;

public abstract class JRTableModelDataSourceProvider implements
		IDataSourceProvider {

	private static Logger logger = Logger.getLogger(JRTableModelDataSourceProvider.class);
	public abstract TableModel getTableModel();
	public abstract String[] getSortColumnNames();
	public abstract IColumnCalculator[] getColumnCalculators();
	
	public JRDataSource getDataSource() {
		
		TableModel model = this.getTableModel();
		String[] sortColumnNames = getSortColumnNames();
		// Null or empty sort names leave the model as given.
		if(sortColumnNames!=null&&sortColumnNames.length>0) {
			TableSorter sortedModel = new TableSorter(model);
			for(int i=0; i<sortColumnNames.length;i++) {
				// Each name is passed in array order, with true as the second argument.
				sortedModel.sortByColumn(sortColumnNames[i], true);
			}
			model = sortedModel;
		}

		
		IColumnCalculator[] calculators = getColumnCalculators();
		if(calculators!=null&&calculators.length>0) {
			TableColumnCalculator calculatedModel = new TableColumnCalculator(model);

			for(int i=0; i<calculators.length; i++) {
				calculatedModel.addCalculatedColumn(calculators[i]);
			}
			
			// Called only after all calculators are added, and before recalculateColumns.
			calculatedModel.reallocateCalculatedColumns();
			calculatedModel.recalculateColumns();
			model = calculatedModel;
		}
		
		return new JRTableModelDataSource(model);
	}

	public static void printTableModel(TableModel tableModel) {
		logger.debug("Printing table model");
		int columnCount = tableModel.getColumnCount();
		
		for(int i=0;i<columnCount;i++) {
			logger.debug("Column "+i+": "+tableModel.getColumnName(i));
			logger.debug("Column class name: "+i+": "+tableModel.getColumnClass(i).getName());
		}
		
		int rowCount = tableModel.getRowCount();
		for(int i=0;i<rowCount;i++) {
			for(int j=0; j<columnCount;j++) {
				// Each cell goes out as its own debug line, and each row ends with a separate
				// newline line.
				logger.debug(tableModel.getValueAt(i, j)+", ");
			}
			logger.debug("\n");
		}
	}
}
