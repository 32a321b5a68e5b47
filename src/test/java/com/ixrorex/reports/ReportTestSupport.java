/*
 * Test helpers that build a JasperReports design in code, compile it, fill it from a data source
 * and flatten the printed pages back into strings. design declares one text field per field name,
 * and compile passes that design to JasperCompileManager. fill groups the printed texts by page
 * and height on the page, so a test can compare whole rows such as "Al|40" instead of single print
 * elements.
 */
package com.ixrorex.reports;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Builds small report designs in code and reads back what a filled report printed.
 */
public class ReportTestSupport
{
  /**
   * A design with the given fields and a detail band that prints each of them, left to right.
   */
  public static JasperDesign design(String[] names, Class<?>[] classes) throws JRException
  {
    JasperDesign design = new JasperDesign();
    design.setName("test");
    JRDesignBand band = new JRDesignBand();
    // The band is as high as each text field, so one record prints as one line.
    band.setHeight(20);
    for (int i = 0; i < names.length; i++)
    {
      // names and classes are paired by index, so classes must be at least as long as names.
      JRDesignField field = new JRDesignField();
      field.setName(names[i]);
      field.setValueClass(classes[i]);
      design.addField(field);
      JRDesignTextField text = new JRDesignTextField();
      // Fields sit in columns 100 wide: the third field starts at x = 200.
      text.setX(i * 100);
      text.setWidth(100);
      text.setHeight(20);
      // String.valueOf prints a null field value as "null" rather than as an empty text.
      text.setExpression(expression("String.valueOf($F{" + names[i] + "})"));
      band.addElement(text);
    }
    design.setDetail(band);
    return design;
  }

  public static JRDesignExpression expression(String text)
  {
    JRDesignExpression expression = new JRDesignExpression();
    // Every expression built here is declared to give a String.
    expression.setValueClass(String.class);
    expression.setText(text);
    return expression;
  }

  public static JasperReport compile(String[] names, Class<?>[] classes) throws JRException
  {
    return JasperCompileManager.compileReport(design(names, classes));
  }

  /**
   * Fills the report and returns one entry per printed line, its texts joined by "|".
   */
  public static List<String> fill(JasperReport report, JRDataSource dataSource) throws JRException
  {
    // The report is filled with no parameters.
    JasperPrint print = JasperFillManager.fillReport(report, new HashMap<String, Object>(), dataSource);
    // The LinkedHashMap keeps lines in the order in which their first text was met.
    Map<String, StringBuilder> lines = new LinkedHashMap<String, StringBuilder>();
    for (int pageIndex = 0; pageIndex < print.getPages().size(); pageIndex++)
    {
      JRPrintPage page = (JRPrintPage)print.getPages().get(pageIndex);
      for (Iterator<?> elements = page.getElements().iterator(); elements.hasNext();)
      {
        JRPrintElement element = (JRPrintElement)elements.next();
        if (!(element instanceof JRPrintText))
          continue;
        // Texts are grouped by page and y position. The key "0:20" collects every text printed at
        // y 20 on the first page, and lines on different pages never merge.
        String key = pageIndex + ":" + element.getY();
        StringBuilder line = lines.get(key);
        // The first text at a position starts the line. Later texts at the same position are
        // appended after a '|' in element order.
        if (line == null)
          lines.put(key, new StringBuilder(((JRPrintText)element).getText()));
        else
          line.append('|').append(((JRPrintText)element).getText());
      }
    }
    List<String> result = new ArrayList<String>();
    for (StringBuilder line : lines.values())
      result.add(line.toString());
    return result;
  }
}
