/*
 * Holds a report column's name and value class, set at construction and read back through getters.
 */
package com.ixrorex.rw.reports.datasourceprovider;

public class ColumnMetaData {
	private String columnName;
	private Class columnClass;

	public ColumnMetaData(String columnName, Class columnClass) {
		this.columnName = columnName;
		this.columnClass = columnClass;
	}

	public Class getColumnClass() {
		return columnClass;
	}

	public String getColumnName() {
		return columnName;
	}
}
