/*
 * A command-line example that reads address records from a text file, lays them out as labels
 * through LabelReportGenerator and writes the filled report as a PDF. main turns each line of
 * args[0] into an Address bean. An anonymous JRBeanArrayDataSourceProvider hands these beans to
 * the fill, and the report compiled from AddressLabelDesign is exported to args[1].
 * AddressLabelDesign gives the generator its fields, detail lines, sheet dimensions and label
 * margins. Each AddressLine binds one of the three bean properties.
 */
package com.ixrorex.example;

import com.ixrorex.rw.reports.datasourceprovider.JRBeanArrayDataSourceProvider;
import com.ixrorex.rw.reports.dynamic.DetailElement;
import com.ixrorex.rw.reports.dynamic.IColumnHeaderElement;
import com.ixrorex.rw.reports.dynamic.IDetailElement;
import com.ixrorex.rw.reports.dynamic.IPageDimensions;
import com.ixrorex.rw.reports.dynamic.ReportField;
import com.ixrorex.rw.reports.dynamic.ReportFont;
import com.ixrorex.rw.reports.dynamic.ReportParameter;
import com.ixrorex.rw.reports.dynamic.ReportVariable;
import com.ixrorex.rw.reports.label.ILabelDimensions;
import com.ixrorex.rw.reports.label.ILabelReportDesign;
import com.ixrorex.rw.reports.label.ILabelTitleImage;
import com.ixrorex.rw.reports.label.IRenderedLabelLine;
import com.ixrorex.rw.reports.label.LabelAvery5163;
import com.ixrorex.rw.reports.label.LabelReportGenerator;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * The README example: prints a sheet of address labels to a PDF, playing the caller's part.
 * Usage: AddressLabels RECORDS OUTPUT.pdf, where each line of RECORDS is one label whose name,
 * street and city are split by '|'.
 */
public class AddressLabels
{
  /**
   * Its getters match the field names "name", "street" and "city" that the design declares.
   */
  public static class Address
  {
    private String name;
    private String street;
    private String city;

    public Address(String name, String street, String city)
    {
      this.name = name;
      this.street = street;
      this.city = city;
    }

    public String getName()
    {
      return name;
    }

    public String getStreet()
    {
      return street;
    }

    public String getCity()
    {
      return city;
    }
  }

  /**
   * Prints one record field in a font.
   */
  static class AddressLine extends DetailElement implements IRenderedLabelLine
  {
    /**
     * Binds the line to a String field. Only the field and the font are chosen here, and the size
     * and position are all passed as zero.
     */
    AddressLine(String field, ReportFont font)
    {
      super(new ReportField(field, String.class), 0, 0, 0, 0);
      setFont(font);
    }

    /**
     * Returns false, as includeLine and reverseTextColor also do, so none of these three options
     * applies to an address line.
     */
    public boolean useRemainingVerticalSpace()
    {
      return false;
    }

    public boolean includeLine()
    {
      return false;
    }

    public boolean reverseTextColor()
    {
      return false;
    }
  }

  /**
   * Address labels on an Avery 5163 sheet, the name in bold.
   */
  static class AddressLabelDesign implements ILabelReportDesign
  {
    /**
     * One sheet object serves as both the page dimensions and the label dimensions, so the two
     * always describe the same sheet.
     */
    private LabelAvery5163 sheet = new LabelAvery5163();

    public String getName()
    {
      return "AddressLabels";
    }

    public IColumnHeaderElement[] getColumnHeaderElements()
    {
      // Labels have no column headers, so this returns an empty array rather than null.
      return new IColumnHeaderElement[0];
    }

    public IDetailElement[] getDetailElements()
    {
      // Each line's field must be one of the names declared in getReportFields. The name line uses
      // the larger bold font.
      return new IRenderedLabelLine[] { new AddressLine("name", LabelReportGenerator.BOLD_PLUS2),
          new AddressLine("street", LabelReportGenerator.NORMAL), new AddressLine("city", LabelReportGenerator.NORMAL) };
    }

    public IPageDimensions getPageDimensions()
    {
      return sheet;
    }

    public ReportField[] getReportFields()
    {
      return new ReportField[] { new ReportField("name", String.class), new ReportField("street", String.class),
          new ReportField("city", String.class) };
    }

    public ReportParameter[] getReportParameters()
    {
      return new ReportParameter[0];
    }

    public ReportVariable[] getReportVariables()
    {
      return new ReportVariable[0];
    }

    public ILabelDimensions getLabelDimensions()
    {
      return sheet;
    }

    public ILabelTitleImage getLabelTitleImage()
    {
      // The label has no title image.
      return null;
    }

    /**
     * These are margins inside each label. Left, right and top are 18, and the bottom is smaller
     * at 10.
     */
    public int getLabelLeftMargin()
    {
      return 18;
    }

    public int getLabelRightMargin()
    {
      return 18;
    }

    public int getLabelTopMargin()
    {
      return 18;
    }

    public int getLabelBottomMargin()
    {
      return 10;
    }

    public int getBaseFontSize()
    {
      return 11;
    }
  }

  public static void main(String[] args) throws Exception
  {
    final List<Address> addresses = new ArrayList<Address>();
    // Each line of the file is one record. Files.readAllLines reads the file as UTF-8.
    for (String line : Files.readAllLines(Paths.get(args[0])))
    {
      // The limit -1 keeps trailing empty fields, so "A|B|" still gives three fields with an empty
      // city. A line with any other number of separators is skipped without a message.
      String[] fields = line.split("\\|", -1);
      if (fields.length == 3)
        addresses.add(new Address(fields[0], fields[1], fields[2]));
    }

    JRBeanArrayDataSourceProvider<Address> records = new JRBeanArrayDataSourceProvider<Address>()
    {
      public Address[] getReportRecords()
      {
        // Builds a fresh array on each call from the list as it stands.
        return addresses.toArray(new Address[addresses.size()]);
      }

      public Class<Address> getReportRecordClass()
      {
        return Address.class;
      }

      @SuppressWarnings("unchecked")
      public Comparator<Address>[] getRecordComparators()
      {
        // Compares records by name. The raw array is needed because Java cannot create a generic
        // array, which is why the unchecked warning is suppressed.
        return new Comparator[] { Comparator.comparing(Address::getName) };
      }
    };

    JasperReport report = new LabelReportGenerator(new AddressLabelDesign()).getJasperReport();
    // An empty parameter map is enough because the design declares no parameters.
    JasperPrint print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), records.getDataSource());
    JasperExportManager.exportReportToPdfFile(print, args[1]);
    // Counts the records kept, not the lines read, since malformed lines were dropped.
    System.out.println("Wrote " + addresses.size() + " labels to " + args[1]);
  }
}
