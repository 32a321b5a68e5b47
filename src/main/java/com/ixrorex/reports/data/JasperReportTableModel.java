package com.ixrorex.reports.data;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

/**
 * A TableModel over an array of report record beans, with one column per declared field of the bean class. NOTE:
 * This class is different from the EObjectTableModel class.
 */
public abstract class JasperReportTableModel<R> extends AbstractTableModel
{

  private static final long serialVersionUID = 1L;

  /**
   * A listing of all of the properties from the report bean to be represented. Names are the table column names.
   */
  private String[] columnNames;

  /**
   * A table display consists of a set of rows. Rather than display the fields of the report bean directly, the report
   * bean is just the value of each row, representing various facets of it. Getters for each of the facets are derived
   * from reflection on the table model bean and used to populate the row values.
   */
  private R[] reportRecords;

  /**
   * The class of the report records.
   */
  private Class<R> beanClass;

  /**
   * whether or not init() has been called
   */
  private boolean initExecuted = false;

  private static Logger logger = Logger.getLogger(JasperReportTableModel.class);

  /**
   * Returns the column number for the given name, or -1 if there is none.
   */
  public int getColumnNumber(String columnName)
  {
    for (int i = 0; i < columnNames.length; i++)
    {
      if (columnName.equals(columnNames[i]))
        return i;
    }
    return -1;
  }

  public abstract Class<R> getReportRecordClass();

  public abstract R[] getReportRecords() throws CoreException;

  /**
   * beanClass must be set before getColumnNames, which reflects on it.
   */
  public void init() throws CoreException
  {
    beanClass = getReportRecordClass();
    columnNames = getColumnNames();
    reportRecords = getReportRecords();
    initExecuted = true;
  }

  public boolean checkModel()
  {
    boolean modelOK = true;
    if (columnNames == null || reportRecords == null || beanClass == null)
    {
      modelOK = false;
      logger.error("JasperReportTableModel has columnNames, reportRecords or beanClass as null.");
    }
    else if (!initExecuted)
    {
      modelOK = false;
      logger.error("JasperReportTableModel not properly initialized.");
    }
    return modelOK;
  }

  public int getColumnCount()
  {
    if (columnNames == null)
      return 0;
    return columnNames.length;
  }

  public String getColumnName(int columnIndex)
  {
    return columnNames[columnIndex];
  }

  public int getRowCount()
  {
    if (reportRecords != null)
      return reportRecords.length;
    else
      return 0;
  }

  /**
   * Column "FirstName" maps to property "firstName", which needs a matching getter. Reflection
   * failures are printed, and null is returned.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    checkModel();
    Object value = null;
    String columnName = columnNames[columnIndex];

    // property names start with a lower case letter
    String fieldName = columnName.substring(0, 1).toLowerCase() + columnName.substring(1);

    try
    {
      value = PropertyUtils.getSimpleProperty(reportRecords[rowIndex], fieldName);
    }
    catch (IllegalAccessException e1)
    {
      e1.printStackTrace();
    }
    catch (InvocationTargetException e1)
    {
      e1.printStackTrace();
    }
    catch (NoSuchMethodException e1)
    {
      e1.printStackTrace();
    }

    return value;
  }

  /**
   * Walks from beanClass up to Object, returning subclass fields first. All declared fields,
   * static ones included, are returned.
   */
  public Field[] getAllDeclaredFields(Class<?> beanClass)
  {
    List<Field> fields = new ArrayList<Field>();
    List<Class<?>> superClasses = new ArrayList<Class<?>>();
    Class<?> currentClass = beanClass;

    while (currentClass != Object.class)
    {
      superClasses.add(currentClass);
      currentClass = currentClass.getSuperclass();
    }
    for (Iterator<Class<?>> iter = superClasses.iterator(); iter.hasNext();)
    {
      Class<?> superClass = iter.next();
      Field[] classFields = superClass.getDeclaredFields();
      fields.addAll(Arrays.asList(classFields));
    }
    return fields.toArray(new Field[fields.size()]);
  }

  public String[] getColumnNames()
  {
    Field[] fields = getAllDeclaredFields(beanClass);
    String[] fieldNames = new String[fields.length];
    int fieldCount = 0;
    for (int i = 0; i < fields.length; i++)
    {
      String fieldName = fields[i].getName();
      // Drops static fields, which are no row facet, and fields starting with "this$", such as an
      // inner class's synthetic this$0 reference to its outer instance.
      if (!fieldName.startsWith("this$") && !Modifier.isStatic(fields[i].getModifiers()))
      {
        // Capitalize first letter
        fieldName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        fieldNames[fieldCount] = fieldName;
        fieldCount++;
      }
    }
    // Trims the slots left empty by skipped fields.
    return Arrays.copyOf(fieldNames, fieldCount);
  }

}
