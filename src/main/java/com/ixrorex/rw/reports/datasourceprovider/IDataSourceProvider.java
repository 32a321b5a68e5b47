/*
 * Supplies a report with a data source and a description of its columns.
 */
package com.ixrorex.rw.reports.datasourceprovider;

import net.sf.jasperreports.engine.JRDataSource;

public interface IDataSourceProvider {
	public JRDataSource getDataSource();
	public ColumnMetaData[] getColumnMetaData();
}
