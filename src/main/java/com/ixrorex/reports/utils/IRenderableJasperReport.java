package com.ixrorex.reports.utils;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperReport;

import org.eclipse.core.runtime.CoreException;

/**
 * A named report that can be compiled and whose data can be exported as CSV.
 */
public interface IRenderableJasperReport {
	String getName();

	JRDataSource createDataSource() throws CoreException;

	JasperReport getCompiledReport() throws CoreException;

	String toCSV() throws CoreException;
}
