/*
 * Exposes the flattened report records of a root EObject, which the subclass supplies, as a
 * read-only Swing TableModel. init builds an EObjectFlattener and takes its records. Every other
 * accessor reads from that flattener, so init must run first.
 */
package com.ixrorex.reports.data;

import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public abstract class EObjectTableModel implements TableModel
{

  private static Logger logger = Logger.getLogger(EObjectTableModel.class);

  private EObjectFlattener flattener;

  private EObject[] reportRecords;

  boolean includeRootEObject;

  /**
   * Listeners
   */
  protected EventListenerList listenerList = new EventListenerList();

  public EObjectTableModel(boolean includeRootEObject)
  {
    super();
    this.includeRootEObject = includeRootEObject;
  }

  public abstract EObject getRootEObject();

  /**
   * Asks getRootEObject for the root on each call, so running init again rebuilds the flattener
   * and the rows.
   */
  public void init() throws CoreException
  {
    flattener = new EObjectFlattener(getRootEObject(), includeRootEObject);
    flattener.init();
    reportRecords = flattener.getReportRecords();
  }

  public int getColumnCount()
  {
    return flattener.getFeatureCount();
  }

  public String getColumnName(int columnIndex)
  {
    EStructuralFeature feature = flattener.getReportRecordEClass().getEAllStructuralFeatures()
        .get(columnIndex);
    return feature.getName();
  }

  public int getRowCount()
  {
    if (reportRecords != null)
      return reportRecords.length;
    else
      return 0;
  }

  /**
   * A row or column past the end gives null. Any null result is logged as a warning.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    Object value = null;
    List<EStructuralFeature> allReportRecordAttributes = flattener.getReportRecordEClass()
        .getEAllStructuralFeatures();
    if (allReportRecordAttributes.size() > columnIndex && reportRecords.length > rowIndex)
    {
      EStructuralFeature attribute = allReportRecordAttributes.get(columnIndex);
      value = reportRecords[rowIndex].eGet(attribute);
    }
    if (value == null)
      logger.warn("Returning null value for '" + getColumnName(columnIndex) + "'");

    return value;
  }

  /**
   * Uses the Java instance class of the column's source type, looked up by the same index as the
   * column names.
   */
  public Class<?> getColumnClass(int columnIndex)
  {
    EClassifier eClassifier = flattener.getFeatureInstanceClass(columnIndex);
    return eClassifier.getInstanceClass();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }

  /**
   * Cells are read-only, so this only logs an error and changes nothing.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    logger.error("Unimplemented");
  }

  public void addTableModelListener(TableModelListener l)
  {
    listenerList.add(TableModelListener.class, l);
  }

  public void removeTableModelListener(TableModelListener l)
  {
    listenerList.remove(TableModelListener.class, l);
  }

}
