/*
 * Rotated counterpart of LabelAvery5164. Page width and height swap, label width and height swap,
 * side and top/bottom margins trade places, and the column gap becomes a vertical gap, with three
 * columns instead of two. Inch values go through inches2points.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;

public class LabelAvery5164Landscape implements IPageDimensions, ILabelDimensions {

    public int getPageWidth() {
        return 792;
    }

    public int getColumnCount() {
        return 3;
    }

    public int getPageHeight() {
        return 612;
    }

    public int getLabelHeight() {
        return DynamicReportUtils.inches2points(4);
    }

    public int getLabelWidth() {
        return DynamicReportUtils.inches2points(3.333);
    }

    public int getTopMargin() {
        return DynamicReportUtils.inches2points(0.148);
    }

    public int getBottomMargin() {
        return DynamicReportUtils.inches2points(0.148);
    }

    public int getLeftMargin() {
        return DynamicReportUtils.inches2points(0.5);
    }

    public int getRightMargin() {
        return DynamicReportUtils.inches2points(0.5);
    }

    public int getVerticalSpacing() {
        return DynamicReportUtils.inches2points(.2031);
    }

    public int getHorizontalSpacing() {
        // Raw zero that skips inches2points, as LabelAvery5164 does for vertical spacing.
        return 0;
    }
}
