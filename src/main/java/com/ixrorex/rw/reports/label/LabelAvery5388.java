/*
 * Single-column sheet geometry with a 5 by 3 inch label, 1.75-inch side margins, and unequal top
 * and bottom margins of 1 and 1.5 inches. Both spacings are raw zeros, and the other sizes go
 * through inches2points.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;

public class LabelAvery5388 implements IPageDimensions, ILabelDimensions {

    
    public int getPageWidth() {
        return 612;
    }

    
    public int getColumnCount() {
        return 1;
    }

    
    public int getPageHeight() {
        return 792;
    }

    
    public int getLabelWidth() {
        return DynamicReportUtils.inches2points(5);
    }

    
    public int getLabelHeight() {
        return DynamicReportUtils.inches2points(3);
    }


    
    public int getTopMargin() {
        return DynamicReportUtils.inches2points(1);
    }

    
    public int getBottomMargin() {
        // Larger than the top margin, so the printable area is not centred vertically.
        return DynamicReportUtils.inches2points(1.5);
    }

    
    public int getLeftMargin() {
        return DynamicReportUtils.inches2points(1.75);
    }

    
    public int getRightMargin() {
        return DynamicReportUtils.inches2points(1.75);
    }

    
    public int getHorizontalSpacing() {
        return 0;
    }

    
    public int getVerticalSpacing() {
        return 0;
    }
}
