/*
 * Checks the column layout of a FixedElementHeightReportDesign and the point and text measures of
 * DynamicReportUtils. The nested Design adds two fonts and three columns of chosen widths on a 612
 * by 792 point page. init() then builds header and detail elements, which are asserted for
 * position, size, font and expressions. When the columns outgrow one page column, init() refuses
 * them with a ReportException.
 */
package com.ixrorex.rw.reports.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixrorex.reports.utils.ReportException;

import org.junit.Test;

public class ReportDesignTest
{
  static class Design extends FixedElementHeightReportDesign
  {
    PageDimensions page = new PageDimensions(612, 792);
    int[] widths;

    Design(int... widths)
    {
      // Going by the assertions, these four values set header height 20, detail height 14, header
      // y 5 and detail y 2 for every column.
      super(20, 14, 5, 2);
      this.widths = widths;
    }

    public void createFonts()
    {
      // The first font added, body, is the one every element receives, and it gives the detail
      // font size of 9.
      addFont("body", FontFamily.NORMAL_FONT, 9);
      addFont("heading", FontFamily.BOLD_FONT, 11);
    }

    public void createColumns()
    {
      addColumn("Name", new ReportField("name", String.class), widths[0]);
      addColumn(new ReportVariable("total", Double.class), new ReportField("amount", Double.class), widths[1]);
      addColumn("City", new ReportField("city", String.class), widths[2]);
    }

    public String getName()
    {
      return "columns";
    }

    public IPageDimensions getPageDimensions()
    {
      return page;
    }

    public ReportField[] getReportFields()
    {
      return new ReportField[0];
    }

    public ReportParameter[] getReportParameters()
    {
      return new ReportParameter[0];
    }

    public ReportVariable[] getReportVariables()
    {
      return new ReportVariable[0];
    }
  }

  @Test
  public void columnsAreLaidOutSideBySideWithTheDefaultFont() throws ReportException
  {
    Design design = new Design(100, 150, 80);
    design.init();

    IColumnHeaderElement[] headers = design.getColumnHeaderElements();
    IDetailElement[] details = design.getDetailElements();
    // Each x is the sum of the widths to its left: 0, then 100, then 100 + 150 = 250.
    int[] xs = { 0, 100, 250 };
    for (int i = 0; i < 3; i++)
    {
      assertEquals(xs[i], headers[i].getX());
      assertEquals(xs[i], details[i].getX());
      assertSame(design.getReportFonts()[0], headers[i].getFont());
      assertSame(design.getReportFonts()[0], details[i].getFont());
      assertEquals(20, headers[i].getHeight());
      assertEquals(5, headers[i].getY());
      assertEquals(14, details[i].getHeight());
      assertEquals(2, details[i].getY());
    }
    // A text title becomes a Java string expression, while a variable title and a field detail use
    // the $V{} and $F{} forms.
    assertEquals("new String(\"Name\")", headers[0].getTitle());
    assertEquals("$V{total}", headers[1].getTitle());
    assertEquals("$F{amount}", details[1].getTextExpression());
    assertEquals(9f, design.getDetailFontSize(), 0f);
  }

  @Test
  public void columnsWiderThanAPageColumnAreRefused()
  {
    // The widths add up to 200 + 50 + 30 = 280, which the message compares with the 276 points
    // left for one of the two page columns.
    Design design = new Design(200, 50, 30);
    design.page.setColumnCount(2);
    design.page.setHorizontalSpacing(10);
    try
    {
      design.init();
      fail("280 points of columns do not fit a 276 point page column");
    }
    catch (ReportException expected)
    {
      assertEquals("Columns require 280 points of width, but only 276 points are available", expected.getMessage());
    }
  }

  @Test
  public void measuresPointsAndText()
  {
    // At 72 points per inch, 8.5 inches is 612 points and 0.1875 inches is 13.5 points, which is
    // asserted as 13.
    assertEquals(612, DynamicReportUtils.inches2points(8.5));
    assertEquals(13, DynamicReportUtils.inches2points(0.1875));
    // Helvetica's bounding box is 1.156 em high: 11.56 points at size 10 rounds up to 12.
    assertEquals(12, DynamicReportUtils.getTextHeight(FontFamily.NORMAL_FONT.getFont(), 10));
    // "W" is 0.944 em wide in Helvetica: 18.88 points at size 20, truncated; "i" is narrower.
    assertEquals(18, DynamicReportUtils.getMaxTextWidth(FontFamily.NORMAL_FONT.getFont(), 20, new String[] { "i", "W" }));
    // With no strings the width is 1, not 0.
    assertEquals(1, DynamicReportUtils.getMaxTextWidth(FontFamily.BOLD_FONT.getFont(), 10, new String[0]));
  }
}
