/*
 * Holds the mutable layout state that report elements share: font, width, height, x and y
 * position, and text alignment.
 */
package com.ixrorex.rw.reports.dynamic;

/**
 * Mutable font, size, position and alignment of a report element; text starts left-aligned.
 */
public abstract class BaseElement implements IReportElement {
    /**
     * Null until setFont is called, because no default font is set here.
     */
    private ReportFont font;
    /**
     * Set only by the constructor. Unlike height, x and y, it has no setter.
     */
    private int width;
    private int height;
    private int x;
    private int y;
    private TextAlignmentEnum textAlignment = TextAlignmentEnum.LEFT;

    /**
     * The arguments give the size first and then the position: width, height, x, y.
     */
    public BaseElement(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }

    public ReportFont getFont() {
        return font;
    }

    public void setFont(ReportFont font) {
        this.font = font;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public TextAlignmentEnum getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(TextAlignmentEnum textAlignment) {
        this.textAlignment = textAlignment;
    }
}
