/*
 * Builds three shared PDF font faces eagerly as static constants, each loading its base font
 * through the PDF library when the class initializes. The private constructor stores the name and
 * numeric code, then calls createFont. A failed load is logged and leaves that face without a font
 * rather than stopping class initialization.
 */
package com.ixrorex.rw.reports.dynamic;

import com.ixrorex.reports.utils.ReportException;
import com.ixrorex.utils.exception.ExceptionUtil;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

import org.apache.log4j.Logger;

public class FontFamily {

    private int value;
    private String name;
    /**
     * Null when createFont failed; getFont then hands null to callers such as ReportFont.
     */
    private BaseFont font;

    /**
     * Numeric codes returned by getValue, one for each shared face below.
     */
    public static final int NORMAL = 1;
    public static final int BOLD = 2;
    public static final int ITALIC = 3;

    // Set before the faces below, whose constructors log a failed load.
    private static Logger logger = Logger.getLogger(FontFamily.class);

    public static final FontFamily NORMAL_FONT = new FontFamily("Helvetica", NORMAL);
    public static final FontFamily BOLD_FONT = new FontFamily("Helvetica-Bold", BOLD);
    public static final FontFamily ITALIC_FONT = new FontFamily("Helvetica-Oblique", ITALIC);


    private FontFamily(String name, int value) {
        this.name = name;
        this.value = value;
        try {
            this.font = createFont();
        } catch (ReportException e) {
            logger.error(ExceptionUtil.getStackTrace(e), e);
            e.printStackTrace();
        }
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public BaseFont getFont() {
        return font;
    }

    private BaseFont createFont() throws ReportException {

        BaseFont font = null;

        try {
            // The name must be one the library can resolve; it is loaded with CP1252 encoding and
            // the embed flag. Both failure types are wrapped in ReportException for the
            // constructor to catch.
            font = BaseFont.createFont(getName(), BaseFont.CP1252, BaseFont.EMBEDDED);
            return font;
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new ReportException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new ReportException(e);
        }
    }

}
