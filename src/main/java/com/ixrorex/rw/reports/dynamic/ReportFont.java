/*
 * Report font that pairs a name, size and default flag with one shared FontFamily face, whose
 * loaded PDF base font getFont hands back.
 */
package com.ixrorex.rw.reports.dynamic;

import com.lowagie.text.pdf.BaseFont;

public class ReportFont {

    private String name;
    private FontFamily fontFamily;
    private int fontSize;
    private boolean defaultFont;

    public ReportFont(String name,
                            FontFamily fontFamily,
                            int fontSize,
                            boolean defaultFont) {

        this.name = name;
        this.fontFamily = fontFamily;
        this.fontSize = fontSize;
        this.defaultFont = defaultFont;

    }

    public int getFontSize() {
        return fontSize;
    }

    public String getName() {
        return name;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public boolean isDefaultFont() {
        return defaultFont;
    }

    /**
     * Delegates to the family, so it returns null when that face failed to load and throws
     * NullPointerException if no family was given.
     */
    public BaseFont getFont() {
        return this.fontFamily.getFont();
    }
}
