/*
 * Builds a column-based report layout: a subclass supplies fonts, columns and band geometry, and
 * this class lays the columns out side by side and checks that they fit. init drives the sequence.
 * createFonts registers fonts through addFont and createColumns registers columns through
 * addColumn. The default font, band Y positions and heights are then pushed onto every column, X
 * positions are assigned left to right, and validate compares the total width with the usable page
 * width. Each Column pairs a header element with a detail element, and the font and geometry
 * setters reach those elements through the shared columns list.
 */
package com.ixrorex.rw.reports.dynamic;

import com.ixrorex.reports.utils.ReportException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasicReportDesign implements IReportDesign {
	/**
	 * Columns in the order they were added. This order fixes their left-to-right placement in
	 * computeXPositions.
	 */
	private ArrayList<Column> columns = new ArrayList<Column>();
	private List<ReportFont> reportFonts = new ArrayList<ReportFont>();
	protected ReportFont columnHeaderReportFont;
	protected ReportFont detailReportFont;
	protected float columnHeaderFontSize;
	protected float detailFontSize;
	

	/**
	 * Read only when addColumn creates a column, so changing it afterwards leaves existing header
	 * elements as they were.
	 */
	private boolean rotatePageHeaderText = false;
	
	public BasicReportDesign() {
		
	}
	
	public void init() throws ReportException {
		// Fonts are created before columns. createFonts must add at least one font, because the
		// default found by getDefaultFont is applied below and its size is read; with no fonts
		// that read throws.
		createFonts();
		createColumns();
		
		//	Set the default fonts
		setColumnHeaderReportFont(getDefaultFont());
		// Applying the default here replaces whatever header and detail fonts the columns received
		// in addColumn.
		setDetailReportFont(getDefaultFont());
		
		// Sends the subclass geometry to every column's elements again, so all columns share the
		// same header and detail Y and height.
		setPageHeaderY(getPageHeaderY());
		setDetailY(getDetailY());	
		setPageHeaderHeight(getPageHeaderHeight());
		setDetailHeight(getDetailHeight());
		
		//	Set the X position of all of the columns
		computeXPositions();
		// Runs last, after the widths are final, and throws ReportException when the columns are
		// wider than the page allows.
		validate();
	}
	
	//	Abstract methods
	public abstract int getPageHeaderY();
	public abstract int getPageHeaderHeight();
	public abstract int getDetailY();
	public abstract int getDetailHeight();
	public abstract void createFonts();
	public abstract void createColumns();
	
	/**
	 * The first font defined, from createFonts, is the default.  Otherwise, implementing classes need to call setColumnHeaderReportFont
	 * and setDetailReportFont manually.
	 * @param name
	 * @param fontFamily
	 * @param fontSize
	 */
	protected void addFont(String name, FontFamily fontFamily, int fontSize) {
		// Decided from the list size before the add, so only the font added to an empty list is
		// flagged.
		boolean defaultFont = false;
		if(reportFonts.size()==0)
			defaultFont = true;
		
		reportFonts.add(new ReportFont(name,fontFamily,fontSize,defaultFont));
	}
	
	public ReportFont[] getReportFonts() {
		return reportFonts.toArray(new ReportFont[0]);
	}
	
	protected ReportFont getFont(String name) {
		// Searches by exact name, and the first font with that name wins. Returns null when
		// nothing matches; a null name throws, because equals is called on it.
		ReportFont foundFont = null;
		Iterator<ReportFont> iter = reportFonts.iterator();
		while(iter.hasNext()) {
			ReportFont reportFont = iter.next();
			if(name.equals(reportFont.getName())) {
				foundFont = reportFont;
				break;
			}
		}
		
		return foundFont;
	}
	
	private ReportFont getDefaultFont() {
		// Returns the first font flagged as default, which is the first one added, or null when no
		// font exists.
		ReportFont foundFont = null;
		Iterator<ReportFont> iter = reportFonts.iterator();
		while(iter.hasNext()) {
			ReportFont reportFont = iter.next();
			if(reportFont.isDefaultFont()) {
				foundFont = reportFont;
				break;
			}
		}
		
		return foundFont;	
	}
	
	
	/**
	 * It is recommended that this method be used by report design implementations
	 * to add columns to the design.
	 * @param titleVariable
	 * @param namedClass
	 * @param width
	 */
	protected Column addColumn(ReportVariable titleVariable, INamedClass namedClass, int width) {
		// Uses the variable's expression string as the header title expression, with the design's
		// current header and detail fonts.
		return addColumn(titleVariable.toExpressionString(), namedClass, width, columnHeaderReportFont,detailReportFont);
	}
	
	protected Column addColumn(String title, INamedClass namedClass, int width) {
		// Wraps a literal title in an expression string, inserted as-is: the title Total gives new
		// String("Total").
		String titleExpression = new StringBuilder("new String(\"").append(title).append("\")").toString();
		return addColumn(titleExpression, namedClass, width, columnHeaderReportFont,detailReportFont);
	}
	
	private Column addColumn(String title, INamedClass namedClass, int width, ReportFont headerFont, ReportFont detailFont) {
		// Both elements start at x 0 until computeXPositions moves them. Height and Y come from
		// the subclass getters at this moment, and the header and detail share the width.
		ColumnHeaderElement pageHeaderElement = new ColumnHeaderElement(title, width, getPageHeaderHeight(), 0, getPageHeaderY(),rotatePageHeaderText);
		pageHeaderElement.setFont(headerFont);
		
		DetailElement detailElement = new DetailElement(namedClass, width, getDetailHeight(), 0, getDetailY());
		detailElement.setFont(detailFont);
		
		Column column = new Column(pageHeaderElement,detailElement);
		columns.add(column);
		
		return column;
	}
	
	public void validate() throws ReportException {
		// Example: a page width of 612 with 36-point left and right margins and one page column
		// gives (612-72)/1 = 540 available points, so columns of 300 and 250 (550 needed) fail.
		int availableColumnWidth = getColumnWidth();
		int neededColumnWidth = sumFieldColumnWidths();
		
		if(neededColumnWidth > availableColumnWidth) {
			throw new ReportException("Columns require "+neededColumnWidth+" points of width, but only "+availableColumnWidth+" points are available");
		}
	}

	public Column[] getColumns() {
		return columns.toArray(new Column[columns.size()]);
	}

	public IColumnHeaderElement[] getColumnHeaderElements() {
		List<IColumnHeaderElement> pageHeaderElements = new ArrayList<IColumnHeaderElement>();
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			pageHeaderElements.add(column.getPageHeaderElement());
		}

		// The array's runtime type is ColumnHeaderElement[], which fits the headers that addColumn
		// builds.
		return pageHeaderElements.toArray(new ColumnHeaderElement[pageHeaderElements.size()]);
	}
	
	public IDetailElement[] getDetailElements() {
		List<IDetailElement> detailElements = new ArrayList<IDetailElement>();
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			detailElements.add(column.getDetailElement());
		}
		return detailElements.toArray(new DetailElement[detailElements.size()]);
	}
	
	public void computeXPositions() {
		// Example: widths 100, 50 and 80 get x values of 0, 100 and 150, because each x is the sum
		// of the widths before it.
		int accumulatedWidth = 0;

		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			column.setX(accumulatedWidth);
			accumulatedWidth += column.getWidth();
		}
	}
		
	/**
	 * Gives the total that validate checks. With the widths above it returns 230, and it returns 0
	 * when there are no columns.
	 */
	public int sumFieldColumnWidths() {
		int accumulatedWidth = 0;

		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			accumulatedWidth += column.getWidth();
		}
		
		return accumulatedWidth;
	}
	
	/**
	 * This method is included in case derived implementations need to set additional bands on the detail band.  (ie., A subreport).
	 * @return
	 */
	public int getDetailBandHeight() {
		// Example: a detail Y of 2 and a height of 14 give a band of 16.
		return getDetailHeight()+getDetailY();
	}
	
	/**
	 * This method is included in case derived implementations need to configure the page header band.  (ie., A subreport).
	 * @return
	 */
	public int getPageHeaderBandHeight() {
		// Example: a header Y of 0 and a height of 20 give a band of 24.
		return getPageHeaderHeight()+getPageHeaderY()+4;//	for the line
	}
	
	public void setDetailHeight(int height) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			// Only DetailElement has setters, so other IDetailElement kinds keep their height. The
			// setters below use the same type check.
			if(column.getDetailElement() instanceof DetailElement) {
				DetailElement mutableDetailElement = (DetailElement)column.getDetailElement();
				mutableDetailElement.setHeight(height);
			}
		}
	}
	
	public void setDetailY(int y) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			if(column.getDetailElement() instanceof DetailElement) {
				DetailElement mutableDetailElement = (DetailElement)column.getDetailElement();
				mutableDetailElement.setY(y);
			}
		}
	}
	
	public void setPageHeaderHeight(int height) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			if(column.getPageHeaderElement() instanceof ColumnHeaderElement) {
				ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)column.getPageHeaderElement();
				mutablePageHeaderElement.setHeight(height);
			}
		}
	}
	
	public void setPageHeaderY(int y) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			if(column.getPageHeaderElement() instanceof ColumnHeaderElement) {
				ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)column.getPageHeaderElement();
				mutablePageHeaderElement.setY(y);
			}
		}
	}
	
	/**
	 * Return the column width in points.
	 * @return
	 */
	public int getColumnWidth() {
		return DynamicReportUtils.computeColumnWidth(getPageDimensions());
	}

	public int getPageHeight() {
		return getPageDimensions().getPageHeight();
	}
	
	public int getPageWidth() {
		return getPageDimensions().getPageWidth();
	}
	
	public int getLeftMargin() {
		return getPageDimensions().getLeftMargin();
	}
	
	public int getRightMargin() {
		return getPageDimensions().getRightMargin();
	}
	
	public int getTopMargin() {
		return getPageDimensions().getTopMargin();
	}
	
	public int getBottomMargin() {
		return getPageDimensions().getBottomMargin();
	}
	
	public int getHorizontalSpacing() {
		return getPageDimensions().getHorizontalSpacing();
	}
	
	public ReportFont getDetailReportFont() {
		return detailReportFont;
	}
	
	public void setDetailReportFont(String fontName) {
		// The name must match a font added through addFont. An unknown name makes getFont return
		// null, and the size read in the private overload then throws.
		ReportFont detailFont = getFont(fontName);
		setDetailReportFont(detailFont);
	}

	private void setDetailReportFont(ReportFont detailFont) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			if(column.getDetailElement() instanceof DetailElement) {
				DetailElement mutableDetailElement = (DetailElement)column.getDetailElement();
				mutableDetailElement.setFont(detailFont);
			}
		}
		// Stored after the columns are updated, and passed by addColumn to any column added later.
		detailReportFont = detailFont;
		detailFontSize = detailFont.getFontSize();
	}
	
	public ReportFont getColumnHeaderReportFont() {
		return columnHeaderReportFont;
	}
	
	public void setPageHeaderReportFont(String fontName) {
		// Looks the font up by name in the same way as setDetailReportFont, then applies it to
		// every column header and records its size.
		ReportFont pageHeaderFont = getFont(fontName);
		setColumnHeaderReportFont(pageHeaderFont);
	}
	
	private void setColumnHeaderReportFont(ReportFont pageHeaderFont) {
		Iterator<Column> iter = columns.iterator();
		while(iter.hasNext()) {
			Column column = iter.next();
			if(column.getPageHeaderElement() instanceof ColumnHeaderElement) {
				ColumnHeaderElement mutablePageHeaderElement = (ColumnHeaderElement)column.getPageHeaderElement();
				mutablePageHeaderElement.setFont(pageHeaderFont);
			}
		}
		columnHeaderReportFont = pageHeaderFont;
		// Kept as a float for subclasses through getColumnHeaderFontSize.
		columnHeaderFontSize = pageHeaderFont.getFontSize();
	}
	
	protected float getDetailFontSize() {
		return detailFontSize;
	}

	protected float getColumnHeaderFontSize() {
		return columnHeaderFontSize;
	}

	protected boolean isRotatePageHeaderText() {
		return rotatePageHeaderText;
	}

	protected void setRotatePageHeaderText(boolean rotatePageHeaderText) {
		this.rotatePageHeaderText = rotatePageHeaderText;
	}

}
