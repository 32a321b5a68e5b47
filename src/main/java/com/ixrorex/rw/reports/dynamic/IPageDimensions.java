package com.ixrorex.rw.reports.dynamic;

/**
 * Page size, margins and column layout, all in points.
 */
public interface IPageDimensions {
    int getPageWidth();

    int getPageHeight();

    int getColumnCount();

    int getTopMargin();

    int getBottomMargin();

    int getLeftMargin();

    int getRightMargin();

    int getHorizontalSpacing();
}
