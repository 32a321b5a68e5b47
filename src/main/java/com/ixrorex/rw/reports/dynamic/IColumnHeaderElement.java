/*
 * Report element that adds a title and a rotation flag for column headers.
 */
package com.ixrorex.rw.reports.dynamic;

public interface IColumnHeaderElement extends IReportElement {
    String getTitle();

    boolean isRotated();
}
