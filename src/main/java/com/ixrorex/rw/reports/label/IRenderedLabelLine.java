/*
 * Detail element for a label line, adding flags for using remaining vertical space, including a
 * line and reversing text colour.
 */
package com.ixrorex.rw.reports.label;

import com.ixrorex.rw.reports.dynamic.IDetailElement;

public interface IRenderedLabelLine extends IDetailElement {
    boolean useRemainingVerticalSpace();


    boolean includeLine();


    boolean reverseTextColor();
}
