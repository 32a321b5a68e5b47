/*
 * Mutable page layout holding page size, four margins, column spacing and column count, with
 * defaults set by the constructor and each value replaceable through setters. computeColumnWidth
 * derives the width of one column from these values. A static twin does the same arithmetic for
 * any IPageDimensions, so a change to one formula must be made in both.
 */
package com.ixrorex.rw.reports.dynamic;

public class PageDimensions implements IPageDimensions {

    int pageWidth;
    int pageHeight;
    int topMargin;
    int bottomMargin;
    int leftMargin;
    int rightMargin;
    int horizontalSpacing;
    int columnCount;


    /**
     * Only the size is taken; margins default to 25 top and bottom and 20 left and right, with one
     * column and no spacing.
     */
    public PageDimensions(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

        topMargin = 25;
        bottomMargin = 25;
        leftMargin = 20;
        rightMargin = 20;
        horizontalSpacing = 0;
        columnCount = 1;
    }


    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    /**
     * Subtracts both side margins and, only when there is more than one column, columnCount times
     * the spacing, then divides by the column count with integer truncation. Example: width 612,
     * default margins, 3 columns and spacing 10 give unused space 40 + 30 = 70 and (612 - 70) / 3
     * = 180. A column count of zero throws ArithmeticException.
     */
    protected int computeColumnWidth() {

        int totalHorizontalUnusedSpace = this.getLeftMargin() + this.getRightMargin();

        if (this.getColumnCount() > 1) {
            totalHorizontalUnusedSpace += this.getColumnCount() * this.getHorizontalSpacing();
        }

        int columnWidth = (this.getPageWidth() - totalHorizontalUnusedSpace) / this.getColumnCount();

        return columnWidth;
    }

    /**
     * Same arithmetic as the instance method, read through the interface, so it works for any
     * IPageDimensions implementation.
     */
    protected static int computeColumnWidth(IPageDimensions pageDimensions) {

        int totalHorizontalUnusedSpace = pageDimensions.getLeftMargin() + pageDimensions.getRightMargin();

        if (pageDimensions.getColumnCount() > 1) {
            totalHorizontalUnusedSpace += pageDimensions.getColumnCount() * pageDimensions.getHorizontalSpacing();
        }

        int columnWidth = (pageDimensions.getPageWidth() - totalHorizontalUnusedSpace) / pageDimensions.getColumnCount();

        return columnWidth;
    }
}
