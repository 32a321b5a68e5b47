/*
 * Pairs one column's header element with its detail element and keeps a shared X so that both move
 * together. The width comes from the detail element. Each setter changes an element only when it
 * is the mutable DetailElement or ColumnHeaderElement class, and otherwise does nothing.
 */
package com.ixrorex.rw.reports.dynamic;

import com.ixrorex.utils.RGB;

public class Column {
	protected IColumnHeaderElement pageHeaderElement;
	protected IDetailElement detailElement;
	int x;
	
	public Column(IColumnHeaderElement pageHeaderElement,
			IDetailElement detailElement) {
		this.pageHeaderElement = pageHeaderElement;
		this.detailElement = detailElement;
		// The detail element must be non-null here, because its X seeds the column's X.
		this.x = detailElement.getX();
	}

	public IDetailElement getDetailElement() {
		return detailElement;
	}

	public IColumnHeaderElement getPageHeaderElement() {
		return pageHeaderElement;
	}

	public String getTitle() {
		// Falls back to Unknown when there is no header element.
		return (pageHeaderElement!=null)?pageHeaderElement.getTitle():"Unknown";
	}
	
	/**
	 * Get the width from the detail element
	 * @return
	 */
	public int getWidth() {
		// A missing detail element counts as zero width, so it adds nothing to later X positions
		// or to the width total.
		return (detailElement!=null)?detailElement.getWidth():0;
	}
	
	public int getX() {
		return x;
	}
	
	public void setX(int x) {
		this.x = x;
		// Both elements move only when both are the mutable classes. Otherwise only the column's
		// own x changes.
		if((detailElement instanceof DetailElement)&&(pageHeaderElement instanceof ColumnHeaderElement)) {
			DetailElement mutableDetailElement = (DetailElement)detailElement;
			mutableDetailElement.setX(x);
			
			ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)pageHeaderElement;
			mutablePageHeaderElement.setX(x);
		}
	}
	
	public void setDetailFont(ReportFont font) {
		if(detailElement instanceof DetailElement) {
			DetailElement mutableDetailElement = (DetailElement)detailElement;
			mutableDetailElement.setFont(font);
		}
	}
	
	public void setDetailForecolor(RGB forecolor) {
		if(detailElement instanceof DetailElement) {
			DetailElement mutableDetailElement = (DetailElement)detailElement;
			mutableDetailElement.setForecolor(forecolor);
		}
	}
	
	public void setPageHeaderFont(ReportFont font) {
		if(pageHeaderElement instanceof ColumnHeaderElement) {
			ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)pageHeaderElement;
			mutablePageHeaderElement.setFont(font);
		}
	}
	
	public void setPageHeaderTextAlignment(TextAlignmentEnum alignment) {
		if(pageHeaderElement instanceof ColumnHeaderElement) {
			ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)pageHeaderElement;
			mutablePageHeaderElement.setTextAlignment(alignment);
		}
	}
	
	public void setDetailTextAlignment(TextAlignmentEnum alignment) {
		if(detailElement instanceof DetailElement) {
			DetailElement mutableDetailElement = (DetailElement)detailElement;
			mutableDetailElement.setTextAlignment(alignment);
		}
	}
	
}
