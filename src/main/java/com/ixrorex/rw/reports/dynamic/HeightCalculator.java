/*
 * Supplies a text height as an int, computed by the implementation.
 */
package com.ixrorex.rw.reports.dynamic;

public interface HeightCalculator {
    int getTextHeight();
}
