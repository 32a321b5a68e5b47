/*
 * Checks LabelReportGenerator on a label design with a logo, a reversed bold name, a ruled street
 * line and a note that takes the rest of the label. One test reads the detail band of the
 * generated JasperDesign for the stacked positions and font sizes. Another shows that lines too
 * tall for the label make getJasperReport throw, while a blocked labelDesign.xml path does not
 * stop the report. The last test fills six table-model records with a PNG logo on two label sheets
 * and counts label columns by the distinct x of the name texts.
 */
package com.ixrorex.rw.reports.label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrorex.reports.utils.ReportException;
import com.ixrorex.rw.reports.dynamic.DetailElement;
import com.ixrorex.rw.reports.dynamic.IColumnHeaderElement;
import com.ixrorex.rw.reports.dynamic.IDetailElement;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;
import com.ixrorex.rw.reports.dynamic.ReportField;
import com.ixrorex.rw.reports.dynamic.ReportFont;
import com.ixrorex.rw.reports.dynamic.ReportParameter;
import com.ixrorex.rw.reports.dynamic.ReportVariable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.Test;

public class LabelReportGeneratorTest
{
  /**
   * Label line whose three flags answer IRenderedLabelLine: fill the remaining height, draw a
   * rule, and reverse the text colour.
   */
  static class Line extends DetailElement implements IRenderedLabelLine
  {
    boolean rest, rule, reversed;

    Line(String field, ReportFont font, boolean rest, boolean rule, boolean reversed)
    {
      // Position and size start at zero; the generated band shows the generator placing the lines
      // itself.
      super(new ReportField(field, String.class), 0, 0, 0, 0);
      setFont(font);
      this.rest = rest;
      this.rule = rule;
      this.reversed = reversed;
    }

    public boolean useRemainingVerticalSpace()
    {
      return rest;
    }

    public boolean includeLine()
    {
      return rule;
    }

    public boolean reverseTextColor()
    {
      return reversed;
    }
  }

  /**
   * A logo, a reversed name, a ruled street line and a note that takes the rest of the label.
   */
  static class Design implements ILabelReportDesign
  {
    final IPageDimensions sheet;
    /**
     * Not final, so a test can raise it to 100 and make the lines too tall for the label.
     */
    int baseFontSize = 8;

    Design(IPageDimensions sheet)
    {
      this.sheet = sheet;
    }

    public String getName()
    {
      return "labels";
    }

    public IColumnHeaderElement[] getColumnHeaderElements()
    {
      return new IColumnHeaderElement[0];
    }

    public IDetailElement[] getDetailElements()
    {
      // The lines are stacked in this order, name above street above note, and only the note takes
      // the leftover height.
      return new IRenderedLabelLine[] { new Line("name", LabelReportGenerator.BOLD_PLUS2, false, false, true),
          new Line("street", LabelReportGenerator.NORMAL, false, true, false),
          new Line("note", LabelReportGenerator.ITALIC, true, false, false) };
    }

    public IPageDimensions getPageDimensions()
    {
      return sheet;
    }

    public ReportField[] getReportFields()
    {
      return new ReportField[] { new ReportField("name", String.class), new ReportField("street", String.class),
          new ReportField("note", String.class) };
    }

    public ReportParameter[] getReportParameters()
    {
      // The logo arrives as an InputStream under this name; fillSixLabels supplies a PNG stream
      // for it.
      return new ReportParameter[] { new ReportParameter("LogoImage", InputStream.class) };
    }

    public ReportVariable[] getReportVariables()
    {
      return new ReportVariable[0];
    }

    public ILabelDimensions getLabelDimensions()
    {
      // The cast only succeeds for sheets that also implement ILabelDimensions, as both label
      // sheets used here do.
      return (ILabelDimensions)sheet;
    }

    public ILabelTitleImage getLabelTitleImage()
    {
      return new ILabelTitleImage()
      {
        public int getX()
        {
          return 0;
        }

        public int getY()
        {
          return 2;
        }

        public int getHeight()
        {
          return 30;
        }

        public int getWidth()
        {
          return 60;
        }

        public int getVerticalSpaceAfterImage()
        {
          return 4;
        }
      };
    }

    public int getLabelLeftMargin()
    {
      return 6;
    }

    public int getLabelRightMargin()
    {
      return 6;
    }

    public int getLabelTopMargin()
    {
      return 4;
    }

    public int getLabelBottomMargin()
    {
      return 4;
    }

    public int getBaseFontSize()
    {
      return baseFontSize;
    }
  }

  @Test
  public void designStacksTheLabelLinesInsideTheBand() throws Exception
  {
    LabelReportGenerator generator = new LabelReportGenerator(new Design(new LabelAvery5163()));
    // Building a generator with base size 100 must not throw; the too-tall lines only fail later,
    // in getJasperReport, as the next test shows.
    Design large = new Design(new LabelAvery5163());
    large.baseFontSize = 100;
    new LabelReportGenerator(large);
    JasperDesign design = generator.getJasperDesign();
    // The logo y of 6 matches top margin 4 plus image y 2, and the rule at 40 matches 6 + 30 high
    // + 4 after the image.
    assertEquals(142, design.getDetail().getHeight());
    JRElement[] elements = design.getDetail().getElements();
    StringBuilder ys = new StringBuilder();
    // Each text field is recorded as font size/height; the name's size of 10 is the base size 8
    // plus two.
    StringBuilder texts = new StringBuilder();
    for (int i = 0; i < elements.length; i++)
    {
      ys.append(elements[i].getY()).append(' ');
      if (elements[i] instanceof JRTextField)
        texts.append(((JRTextField)elements[i]).getReportFont().getFontSize()).append('/')
            .append(elements[i].getHeight()).append(' ');
    }
    // logo, rule, reversed box, name, street, street rule, note
    assertEquals("6 40 42 45 62 62 74 ", ys.toString());
    // the note ends at 140, the label's bottom margin
    assertEquals("10/20 8/12 8/66 ", texts.toString());
  }

  @Test
  public void onlyADesignThatDoesNotCompileGivesNoReport() throws Exception
  {
    // A directory named labelDesign.xml takes the place where a file of that name would be
    // written, yet the report must still be compiled and returned.
    File blocked = new File("labelDesign.xml");
    // Clears any earlier file or empty directory so that mkdir can succeed; the finally block
    // removes the directory again.
    blocked.delete();
    assertTrue(blocked.mkdir());
    try
    {
      assertNotNull(new LabelReportGenerator(new Design(new LabelAvery5163())).getJasperReport());
    }
    finally
    {
      blocked.delete();
    }

    // With base size 100 the lines no longer fit, so getJasperReport must throw ReportException.
    Design large = new Design(new LabelAvery5163());
    large.baseFontSize = 100;
    try
    {
      new LabelReportGenerator(large).getJasperReport();
      fail("Lines that do not fit the label must give no report");
    }
    catch (ReportException expected)
    {
    }
  }

  private static List<JRPrintText> fillSixLabels(IPageDimensions sheet) throws Exception
  {
    JasperReport report = new LabelReportGenerator(new Design(sheet)).getJasperReport();
    assertNotNull(report);
    // Six records whose column names match the design's fields, so JRTableModelDataSource can find
    // them by name.
    DefaultTableModel records = new DefaultTableModel(new Object[] { "name", "street", "note" }, 0);
    for (int i = 1; i <= 6; i++)
      records.addRow(new Object[] { "Name " + i, i + " Main St", "note" });
    ByteArrayOutputStream logo = new ByteArrayOutputStream();
    // A 20 by 10 pixel image is written as PNG bytes and passed as a fresh stream under the
    // LogoImage parameter.
    ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", logo);
    Map<String, Object> parameters = new HashMap<String, Object>();
    parameters.put("LogoImage", new ByteArrayInputStream(logo.toByteArray()));
    JasperPrint print = JasperFillManager.fillReport(report, parameters, new JRTableModelDataSource(records));
    // All six labels must fit on a single page on either sheet.
    assertEquals(1, print.getPages().size());
    List<JRPrintText> names = new ArrayList<JRPrintText>();
    // Only the name lines start with Name, so one text per label is kept.
    for (Object element : ((JRPrintPage)print.getPages().get(0)).getElements())
      if (element instanceof JRPrintText && ((JRPrintText)element).getText().startsWith("Name"))
        names.add((JRPrintText)element);
    return names;
  }

  /**
   * Labels in one column share an x, so the count of distinct x values is the number of columns in
   * use.
   */
  private static int columns(List<JRPrintText> labels)
  {
    Set<Integer> xs = new HashSet<Integer>();
    for (JRPrintElement label : labels)
      xs.add(label.getX());
    return xs.size();
  }

  @Test
  public void sheetsFillOneLabelPerRecordInTheirColumns() throws Exception
  {
    // The 5163 sheet places its six labels in two columns, with the first holding Name 1; the
    // landscape 5164 sheet spreads them over three.
    List<JRPrintText> labels = fillSixLabels(new LabelAvery5163());
    assertEquals(6, labels.size());
    assertEquals(2, columns(labels));
    assertEquals("Name 1", labels.get(0).getText());

    labels = fillSixLabels(new LabelAvery5164Landscape());
    assertEquals(6, labels.size());
    assertEquals(3, columns(labels));
  }
}
