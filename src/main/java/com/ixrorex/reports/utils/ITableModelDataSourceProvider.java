package com.ixrorex.reports.utils;

import javax.swing.table.TableModel;

import org.eclipse.core.runtime.CoreException;

/**
 * Supplies the table model that a report's data source is built from.
 */
public interface ITableModelDataSourceProvider {
	TableModel createTableModel() throws CoreException;
}
