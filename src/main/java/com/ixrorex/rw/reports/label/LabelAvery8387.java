/*
 * Two-column sheet geometry with a page wider than it is tall and 5.5 by 4.25 inch labels. Every
 * margin and spacing is zero inches passed through inches2points, and the label sizes go through
 * the same conversion, so no space is reserved around or between labels.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.DynamicReportUtils;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;

public class LabelAvery8387 implements IPageDimensions, ILabelDimensions {

    
    public int getPageWidth() {
        return 792;
    }

    
    public int getColumnCount() {
        return 2;
    }

    
    public int getPageHeight() {
        return 612;
    }


    
    public int getLabelHeight() {
        return DynamicReportUtils.inches2points(4.25);
    }

    
    public int getLabelWidth() {
        // Page width is a raw integer, but this width passes through inches2points, so how the two
        // columns fit the page depends on that conversion.
        return DynamicReportUtils.inches2points(5.5);
    }

    
    public int getTopMargin() {
        // All four margins are zero inches, so no border is left around the label grid.
        return DynamicReportUtils.inches2points(0);
    }

    
    public int getBottomMargin() {
        return DynamicReportUtils.inches2points(0);
    }

    
    public int getLeftMargin() {
        return DynamicReportUtils.inches2points(0);
    }

    
    public int getRightMargin() {
        return DynamicReportUtils.inches2points(0);
    }

    
    public int getVerticalSpacing() {
        return DynamicReportUtils.inches2points(0);
    }

    
    public int getHorizontalSpacing() {
        return DynamicReportUtils.inches2points(0);
    }
}
