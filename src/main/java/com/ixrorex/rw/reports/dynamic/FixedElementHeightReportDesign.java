/*
 * Abstract report design that fixes the page header's and detail area's heights and Y positions at
 * construction, leaving column creation to subclasses through createColumns.
 */
package com.ixrorex.rw.reports.dynamic;

public abstract class FixedElementHeightReportDesign extends BasicReportDesign {

    private int pageHeaderHeight;
    private int detailHeight;
    private int pageHeaderY;
    private int detailY;


    /**
     * Arguments come heights first, then Y offsets, though the body assigns Y first. All four are
     * int, so swapping two compiles without complaint. There are no setters, so the values hold
     * for the object's life.
     */
    public FixedElementHeightReportDesign(int pageHeaderHeight,
                                          int detailHeight,
                                          int pageHeaderY,
                                          int detailY) {

        this.pageHeaderY = pageHeaderY;
        this.detailY = detailY;
        this.pageHeaderHeight = pageHeaderHeight;
        this.detailHeight = detailHeight;
    }

    public abstract void createColumns();

    public int getDetailHeight() {
        return detailHeight;
    }

    public int getDetailY() {
        return detailY;
    }

    public int getPageHeaderHeight() {
        return pageHeaderHeight;
    }

    public int getPageHeaderY() {
        return pageHeaderY;
    }

}
