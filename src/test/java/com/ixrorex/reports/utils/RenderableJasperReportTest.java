/*
 * Tests the renderable report classes from design to output. It covers a cached report built from
 * an in-code design, a file report compiled from a JRXML design, a Velocity report whose template
 * generates that design, and a transient Velocity report cached per report id. Each test report
 * counts getJasperDesign or compileReport calls. These counts show when a cached compiled report
 * is reused and when a newer design, template or context date forces a new compile. Files live in
 * a JUnit temporary folder: designs and templates are copied from test resources into "reports",
 * and compiled files go to "compiled".
 */
package com.ixrorex.reports.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrorex.reports.ReportTestSupport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.exception.ParseErrorException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RenderableJasperReportTest
{
  /**
   * JUnit gives each test a fresh folder and removes it afterwards, so compiled files never carry
   * over from one test to the next.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Compiles a design built in code, counting how often it is asked for the design.
   */
  static class NotesReport extends CachedRenderableJasperReport
  {
    /**
     * Replaces the note column's expression, so a test can pass one that does not compile.
     */
    String expression;
    /**
     * Counts getJasperDesign calls, which shows how often the report compiled.
     */
    int designs;

    NotesReport(String expression)
    {
      this.expression = expression;
    }

    public String getName()
    {
      return "notes";
    }

    public JasperDesign getJasperDesign() throws JRException
    {
      designs++;
      JasperDesign design = ReportTestSupport.design(new String[] { "firstName", "note" },
          new Class<?>[] { String.class, String.class });
      // Element 1 of the detail band is the note's text field, because design adds the text fields
      // in field order.
      JRBand detail = design.getDetail();
      ((JRDesignExpression)((JRDesignTextField)detail.getElements()[1]).getExpression()).setText(expression);
      return design;
    }

    public JRDataSource createDataSource()
    {
      // One value holds quotes, and the other row has a comma in its name and a null note, so both
      // CSV quoting cases and an empty field are covered.
      return new JRTableModelDataSource(new DefaultTableModel(new Object[][] { { "Al", "say \"hi\"" }, { "Bea, Jr", null } },
          new Object[] { "firstName", "note" }));
    }
  }

  @Test
  public void csvHasNaturalizedHeadingsAndQuotedValuesFromOneCompile() throws CoreException
  {
    NotesReport report = new NotesReport("$F{note}");
    // Headings are the naturalized field names. A value with a quote or a comma is wrapped in
    // quotes with its inner quotes doubled, so say "hi" becomes "say ""hi""". The null note gives
    // an empty field.
    assertEquals("First Name,Note\nAl,\"say \"\"hi\"\"\"\n\"Bea, Jr\",\n", report.toCSV());
    assertSame(report.getCompiledReport(), report.getCompiledReport());
    // Across toCSV and both getCompiledReport calls, the design was requested only once, so the
    // compiled report is cached.
    assertEquals(1, report.designs);

    NotesReport failing = new NotesReport("$F{note}")
    {
      public JRDataSource createDataSource()
      {
        // This data source fails on its first read.
        return new JRDataSource()
        {
          public boolean next() throws JRException
          {
            throw new JRException("connection lost");
          }

          public Object getFieldValue(JRField field)
          {
            return null;
          }
        };
      }
    };
    try
    {
      failing.toCSV();
      fail("A failed read must not give a CSV");
    }
    catch (CoreException expected)
    {
      // The status keeps the data source's own exception as its cause.
      assertEquals("connection lost", expected.getStatus().getException().getMessage());
    }
  }

  @Test
  public void designThatDoesNotCompileEndsInCoreException()
  {
    try
    {
      // The expression calls a method that String lacks, so the compile fails.
      new NotesReport("$F{note}.noSuchMethod()").getCompiledReport();
      fail("The design must not compile");
    }
    catch (CoreException e)
    {
      // The failure becomes an error status with a single child, whose message names the missing
      // method.
      IStatus[] children = e.getStatus().getChildren();
      assertEquals(IStatus.ERROR, e.getStatus().getSeverity());
      assertEquals(1, children.length);
      assertTrue(children[0].getMessage(), children[0].getMessage().contains("noSuchMethod"));
    }
  }

  /**
   * Copies a resource from this class's package into directory under the same file name.
   */
  private File copy(String resource, File directory) throws IOException
  {
    File file = new File(directory, resource);
    try (InputStream in = getClass().getResourceAsStream(resource))
    {
      Files.copy(in, file.toPath());
    }
    return file;
  }

  /**
   * Designs and templates are in "/reports".
   */
  private IReportingEnvironment environment(final String compiledDirectory)
  {
    // The report joins these strings directly. With root R, designs are found under R + "/reports"
    // and compiled files under R + compiledDirectory.
    final String base = folder.getRoot().getPath();
    return new IReportingEnvironment()
    {
      public String getBaseReportDirectory()
      {
        return base;
      }

      public String getReportDesignDirectory()
      {
        return "/reports";
      }

      public String getReportCompiledDirectory()
      {
        return compiledDirectory;
      }
    };
  }

  static class SalesFileReport extends BaseTableModelRenderableJasperReport
  {
    /**
     * Counts real compiles, so the test can tell a reuse from a new compile.
     */
    int compiles;

    SalesFileReport(IReportingEnvironment env)
    {
      super(env);
    }

    public String getName()
    {
      return "Sales";
    }

    public String getBaseReportFileName()
    {
      return "sales";
    }

    protected JasperReport compileReport() throws JRException
    {
      compiles++;
      return super.compileReport();
    }

    public TableModel createTableModel()
    {
      // The null amount checks that an empty cell becomes an empty CSV field.
      return new DefaultTableModel(new Object[][] { { "East", 2.5 }, { "West", null } }, new Object[] { "Region", "Amount" });
    }
  }

  @Test
  public void fileReportIsCompiledOnceAndAgainWhenTheDesignIsNewer() throws Exception
  {
    File reports = folder.newFolder("reports");
    File compiled = folder.newFolder("compiled");
    // The design must be at reports/sales.xml, the path the report builds from its base file name
    // "sales".
    File design = copy("sales.xml", reports);
    SalesFileReport report = new SalesFileReport(environment("/compiled"));

    // The first request compiles the design and writes compiled/sales.jasper.
    assertEquals("sales", report.getCompiledReport().getName());
    File jasper = new File(compiled, "sales.jasper");
    assertTrue(jasper.exists());
    assertEquals(1, report.compiles);

    // The .jasper file is now at least as new as the design, so this request compiles nothing.
    assertEquals("sales", report.getCompiledReport().getName());
    assertEquals(1, report.compiles);

    // Dating the design 2000 ms after the .jasper makes needsCompiled true, so the next request
    // compiles again.
    assertTrue(design.setLastModified(jasper.lastModified() + 2000));
    report.getCompiledReport();
    assertEquals(2, report.compiles);

    // The headings are already natural, and West's null amount prints as an empty field.
    assertEquals("Region,Amount\nEast,2.5\nWest,\n", report.toCSV());
  }

  static class SalesVelocityReport extends VelocityRenderableJasperReport
  {
    /**
     * createContext reads these fields, so a test can change them between requests.
     */
    String[] fields = { "Region" };
    /**
     * Starts at the epoch, which is older than any file in the test.
     */
    Date contextDate = new Date(0);
    int compiles;

    SalesVelocityReport(IReportingEnvironment env)
    {
      super(env);
    }

    public String getName()
    {
      return "Sales";
    }

    public String getBaseReportFileName()
    {
      return "sales";
    }

    protected JasperReport compileReport() throws JRException
    {
      compiles++;
      return super.compileReport();
    }

    protected VelocityContext createContext()
    {
      VelocityContext context = new DatedVelocityContext(contextDate);
      context.put("title", "Sales");
      context.put("fields", fields);
      return context;
    }

    public JRDataSource createDataSource()
    {
      // The compile tests never fill the report, so no data source is needed.
      return null;
    }
  }

  /**
   * The compiled report's field names joined by spaces, for example "Region Product".
   */
  private static String fieldNames(JasperReport report)
  {
    StringBuilder names = new StringBuilder();
    for (int i = 0; i < report.getFields().length; i++)
      names.append(report.getFields()[i].getName()).append(' ');
    return names.toString().trim();
  }

  @Test
  public void velocityReportRegeneratesWhenTemplateOrContextIsNewer() throws Exception
  {
    File reports = folder.newFolder("reports");
    File template = copy("sales.vm", reports);
    // sales.xml is not copied here: the report writes it from the template.
    File xml = new File(reports, "sales.xml");
    File jasper = new File(folder.newFolder("compiled"), "sales.jasper");
    SalesVelocityReport report = new SalesVelocityReport(environment("/compiled"));

    // The first request writes sales.xml from the template and compiles it.
    assertEquals("Region", fieldNames(report.getCompiledReport()));
    assertTrue(xml.exists());
    assertEquals(1, report.compiles);

    // A whole number of seconds, 100 s in the past. From it the template is dated then, the xml
    // then + 10 s and the .jasper then + 20 s, so each file is newer than the one before.
    long then = (System.currentTimeMillis() / 1000 - 100) * 1000;
    template.setLastModified(then);
    xml.setLastModified(then + 10000);
    jasper.setLastModified(then + 20000);
    report.fields = new String[] { "Region", "Product" };
    // The template and the context are both older than the xml, so changing fields alone leaves
    // the old xml and compiled report in use.
    assertEquals("Region", fieldNames(report.getCompiledReport()));
    // The xml keeps its time, which shows it was not rewritten.
    assertEquals(then + 10000, xml.lastModified());
    assertEquals(1, report.compiles);

    // A context dated then + 15 s is newer than the xml at then + 10 s, so the xml is written
    // again with the new fields and compiled again.
    report.contextDate = new Date(then + 15000);
    assertEquals("Region Product", fieldNames(report.getCompiledReport()));
    assertEquals(2, report.compiles);

    report.fields = new String[] { "Amount" };
    // A template newer than the xml also causes the design to be written again and compiled.
    template.setLastModified(xml.lastModified() + 2000);
    assertEquals("Amount", fieldNames(report.getCompiledReport()));
    assertEquals(3, report.compiles);

    // An unclosed directive makes the template unparseable. The parse error reaches the caller as
    // the status's exception.
    Files.write(template.toPath(), "#if(".getBytes());
    template.setLastModified(xml.lastModified() + 4000);
    try
    {
      report.getCompiledReport();
      fail("A template that does not parse must give no report");
    }
    catch (CoreException expected)
    {
      assertTrue(expected.getStatus().getException() instanceof ParseErrorException);
    }
  }

  static class TransientSalesReport extends TransientVelocityRenderableJasperReport
  {
    String reportId;
    Date contextDate = new Date(0);
    int compiles;

    TransientSalesReport(IReportingEnvironment env, String reportId)
    {
      super(env);
      // The id appears in the template's title, so two ids produce different reports.
      this.reportId = reportId;
    }

    public String getName()
    {
      return "Sales";
    }

    public String getReportId()
    {
      return reportId;
    }

    public String getBaseReportFileName()
    {
      return "sales";
    }

    protected synchronized JasperReport compileReport() throws JRException
    {
      compiles++;
      return super.compileReport();
    }

    protected VelocityContext createContext()
    {
      VelocityContext context = new DatedVelocityContext(contextDate);
      context.put("title", "Sales " + reportId);
      context.put("fields", new String[] { "Region" });
      return context;
    }

    public JRDataSource createDataSource()
    {
      return null;
    }
  }

  @Test
  public void transientReportIsCachedPerReportIdUntilTemplateOrContextIsNewer() throws Exception
  {
    File template = copy("sales.vm", folder.newFolder("reports"));
    // Each id is prefixed with the temporary folder's name, which keeps it apart from the ids of
    // other runs.
    String prefix = folder.getRoot().getName();
    TransientSalesReport first = new TransientSalesReport(environment("/compiled"), prefix + "first");
    TransientSalesReport second = new TransientSalesReport(environment("/compiled"), prefix + "second");

    JasperReport firstReport = first.getCompiledReport();
    JasperReport secondReport = second.getCompiledReport();
    // Different ids give separate compiled reports, and each id reuses its own report on later
    // requests.
    assertNotSame(firstReport, secondReport);
    assertSame(firstReport, first.getCompiledReport());
    assertSame(secondReport, second.getCompiledReport());
    assertEquals(1, first.compiles);
    assertEquals(1, second.compiles);

    // A template dated in the future is newer than anything cached, so first compiles again and
    // returns a new report.
    assertTrue(template.setLastModified(System.currentTimeMillis() + 2000));
    assertNotSame(firstReport, first.getCompiledReport());
    assertEquals(2, first.compiles);

    // For second, a newer context date alone forces a new compile.
    second.contextDate = new Date(System.currentTimeMillis() + 2000);
    second.getCompiledReport();
    assertEquals(2, second.compiles);

    // getCompiledReportOrig also gives a compiled report, and it has the template's single field.
    JasperReport original = new TransientSalesReport(environment("/compiled"), prefix + "orig").getCompiledReportOrig();
    assertNotNull(original);
    assertEquals("Region", fieldNames(original));
  }
}
