/*
 * Describes one detail-band cell: the field whose expression it prints, its stretch settings and
 * its text color, on top of the size and position passed to the base class.
 */
package com.ixrorex.rw.reports.dynamic;

import com.ixrorex.utils.RGB;

import net.sf.jasperreports.engine.JRElement;

public class DetailElement extends BaseElement implements IDetailElement {
    private byte stretchType;
    private INamedClass field;
    private boolean stretchWithOverflow = false;
    private RGB forecolor;

    public DetailElement(INamedClass field, int width, int height, int x, int y) {
        super(width, height, x, y);
        this.field = field;
        // no stretching by default
        this.stretchType = JRElement.STRETCH_TYPE_NO_STRETCH;
        // The text color starts as RGB 0,0,0 until setForecolor, for example through
        // Column.setDetailForecolor, replaces it.
        this.forecolor = new RGB(0,0,0);
    }

    public byte getStretchType() {
        return stretchType;
    }


    public String getTextExpression() {
        // Delegates to the field, so the field must be non-null when this is called.
        return field.toExpressionString();
    }

    public String getPrintWhenExpression() {
        // A constant true expression, so the cell prints on every row.
        return "Boolean.TRUE";
    }
    
    public boolean isStretchWithOverflow() {
        return stretchWithOverflow;
    }

    public void setStretchWithOverflow(boolean stretchWithOverflow) {
        this.stretchWithOverflow = stretchWithOverflow;
    }

    public void setStretchType(byte stretchType) {
        this.stretchType = stretchType;
    }

	public INamedClass getField() {
		return field;
	}

	public void setField(INamedClass field) {
		this.field = field;
	}

	public RGB getForecolor() {
		return forecolor;
	}

	public String getForecolorHexString() {
		// Prefixes # to the text returned by the color's toHexString.
		return new StringBuilder("#").append(forecolor.toHexString()).toString();
	}

	public void setForecolor(RGB forecolor) {
		this.forecolor = forecolor;
	}
}
