package com.ixrorex.reports.utils;

import net.sf.jasperreports.engine.JRField;

/**
 * Pluggable way to specify which field of a JRDataSource
 * should be used when creating reports.
 */
public interface DataSourceFieldFilter {
	/**
	 * A shared filter that accepts every field, for when no filtering is wanted.
	 */
	DataSourceFieldFilter INCLUDE_ALL = new DataSourceFieldFilter() {
		public boolean includeField(JRField field) {
			return true;
		}
	};

	boolean includeField(JRField field);
}
