/*
 * Position, size and trailing vertical space of a label's title image.
 */
package com.ixrorex.rw.reports.label;

public interface ILabelTitleImage {

    int getX();

    int getY();

    int getHeight();

    int getWidth();

    int getVerticalSpaceAfterImage();
}
