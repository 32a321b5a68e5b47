/*
 * Supplies report data by wrapping the table model from createTableModel in JasperReports'
 * JRTableModelDataSource, and leaves building the table model to subclasses.
 */
package com.ixrorex.reports.utils;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import org.eclipse.core.runtime.CoreException;

public abstract class BaseTableModelRenderableJasperReport
		extends FileRenderableJasperReport implements ITableModelDataSourceProvider{
	
	public BaseTableModelRenderableJasperReport(IReportingEnvironment env) {
		super(env);
	}

	public JRDataSource createDataSource() throws CoreException {
		return new JRTableModelDataSource(createTableModel());
	}
}
