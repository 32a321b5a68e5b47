/*
 * Full description of a report design: its name, page dimensions, column header and detail
 * elements, and the fields, parameters and variables it declares.
 */
package com.ixrorex.rw.reports.dynamic;

public interface IReportDesign {

    String getName();


    IColumnHeaderElement[] getColumnHeaderElements();

    IDetailElement[] getDetailElements();

    IPageDimensions getPageDimensions();

    ReportField[] getReportFields();

    ReportParameter[] getReportParameters();

    ReportVariable[] getReportVariables();
}
