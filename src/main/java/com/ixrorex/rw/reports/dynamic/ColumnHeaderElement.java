/*
 * Holds a column header's title expression and a rotation flag, on top of the size and position
 * passed to the base class. The title can be replaced, while the rotation is fixed at
 * construction.
 */
package com.ixrorex.rw.reports.dynamic;

public class ColumnHeaderElement extends BaseElement implements
		IColumnHeaderElement {
	private String title;
	private boolean rotated;

	public ColumnHeaderElement(String title, int width, int height, int x,
			int y, boolean rotated) {
		super(width, height, x, y);
		this.title = title;
		this.rotated = rotated;
	}

	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}

	public boolean isRotated() {
		return rotated;
	}
}
