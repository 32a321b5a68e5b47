/*
 * Two-column sheet geometry with the same page size as LabelAvery5163 but 3.333-inch label height
 * and narrower side margins. Inch values pass through inches2points, while vertical spacing is
 * returned as a raw 0 that skips the conversion.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;

public class LabelAvery5164 implements IPageDimensions, ILabelDimensions {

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
        return DynamicReportUtils.inches2points(3.333);
    }


    public int getTopMargin() {
        return DynamicReportUtils.inches2points(0.5);
    }

    public int getBottomMargin() {

        return DynamicReportUtils.inches2points(0.5);
    }

    public int getLeftMargin() {

        return DynamicReportUtils.inches2points(.148);
    }

    public int getRightMargin() {

        return DynamicReportUtils.inches2points(0.148);
    }

    public int getHorizontalSpacing() {
        // The only nonzero gap on this sheet, set between the two columns.
        return DynamicReportUtils.inches2points(0.2031);
    }


    public int getVerticalSpacing() {
        return 0;
    }
}
