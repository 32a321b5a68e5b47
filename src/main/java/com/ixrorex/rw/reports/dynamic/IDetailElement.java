/*
 * Report element that adds text and print-when expressions plus stretch settings for detail rows.
 */
package com.ixrorex.rw.reports.dynamic;

public interface IDetailElement extends IReportElement {
    String getTextExpression();

    boolean isStretchWithOverflow();

    byte getStretchType();

    String getPrintWhenExpression();
}
