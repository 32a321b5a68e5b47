package com.ixrorex.rw.reports.dynamic;

/**
 * Layout shared by every report element: font, size, position and text alignment.
 */
public interface IReportElement {

    ReportFont getFont();

    int getWidth();

    int getHeight();

    int getX();

    int getY();

    TextAlignmentEnum getTextAlignment();
}
