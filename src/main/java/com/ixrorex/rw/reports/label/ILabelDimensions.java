/*
 * Size of a single label plus a vertical spacing value.
 */
package com.ixrorex.rw.reports.label;

public interface ILabelDimensions {
    int getLabelWidth();

    int getLabelHeight();

    int getVerticalSpacing();

}
