/*
 * Answers both page and label dimension queries for a two-column label sheet from constants. Page
 * size and column count are returned as plain integers. Every other value is given in inches and
 * converted through DynamicReportUtils.inches2points, so the point results depend on that
 * conversion and its rounding to int.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;

public class LabelAvery5163 implements IPageDimensions, ILabelDimensions {

    public int getPageWidth() {
        return 612;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getPageHeight() {
        return 792;
    }

    public int getLabelWidth() {
        return DynamicReportUtils.inches2points(4);
    }

    public int getLabelHeight() {
        return DynamicReportUtils.inches2points(2);
    }


    public int getTopMargin() {
        return DynamicReportUtils.inches2points(0.5);
    }

    public int getBottomMargin() {
        return DynamicReportUtils.inches2points(0.5);
    }

    public int getLeftMargin() {
        return DynamicReportUtils.inches2points(0.1875);
    }

    public int getRightMargin() {
        return DynamicReportUtils.inches2points(0.1875);
    }

    public int getVerticalSpacing() {
        return DynamicReportUtils.inches2points(0);
    }

    public int getHorizontalSpacing() {
        // The gap between the two columns is the only nonzero spacing on this sheet; vertical
        // spacing is zero inches.
        return DynamicReportUtils.inches2points(0.125);
    }
}
