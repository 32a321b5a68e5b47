package com.ixrorex.reports.utils;

/**
 * Where reports live: a base directory, and the design and compiled directories below it, such as
 * "/r", "/design" and "/compiled".
 */
public interface IReportingEnvironment {
	String getBaseReportDirectory();

	String getReportDesignDirectory();

	String getReportCompiledDirectory();
}
