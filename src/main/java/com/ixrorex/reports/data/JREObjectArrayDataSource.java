/*
 * Feeds a JasperReports fill from an array of EObjects, one row per object, reading each report
 * field as the EObject feature of the same name.
 */
package com.ixrorex.reports.data;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Report datasource that supplies a Jasper Report with the feature values of an array of EObjects.
 */
public class JREObjectArrayDataSource implements JRRewindableDataSource
{
  private EObject[] data = null;

  /**
   * Cursor sits before the first row. next advances it before checking, so the first call moves to
   * index 0.
   */
  private int index = -1;

  public JREObjectArrayDataSource(EObject[] eObjectArray)
  {
    data = eObjectArray;
  }

  public boolean next()
  {
    ++index;
    if (data != null)
      if (index < data.length)
        return true;

    return false;
  }

  public Object getFieldValue(JRField jrField) throws JRException
  {
    // Valid only after next has returned true; otherwise index is -1 or past the end.
    return (getFieldValue(data[index], jrField));
  }

  public void moveFirst()
  {
    index = -1;
  }

  protected Object getFieldValue(EObject eObject, JRField field) throws JRException
  {
    return getEObjectFeature(eObject, field.getName());
  }

  /**
   * A null object gives null, but a name with no matching feature in the object's class throws a
   * JRException.
   */
  protected static Object getEObjectFeature(EObject eObject, String featureName) throws JRException
  {
    Object value = null;
    if (eObject != null)
    {
      EStructuralFeature structuralFeature = eObject.eClass().getEStructuralFeature(featureName);
      if (structuralFeature == null)
      {
        throw new JRException("Couldn't find feature named '" + featureName + "'");
      }
      value = eObject.eGet(structuralFeature);
    }
    return value;
  }

}
