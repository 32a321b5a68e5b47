/*
 * Report design for label sheets, adding label size, a title image, per-label margins and a base
 * font size to the general design contract.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.IReportDesign;

public interface ILabelReportDesign extends IReportDesign {
    
    public ILabelDimensions getLabelDimensions();

    public ILabelTitleImage getLabelTitleImage();
    
    public int getLabelLeftMargin();
    
    public int getLabelRightMargin();
    
    public int getLabelTopMargin();
    
    public int getLabelBottomMargin();

    public int getBaseFontSize();
}
