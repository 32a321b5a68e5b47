/*
 * Turns a tree of EObjects, linked by one containment reference per level, into an array of flat
 * records for a report table. init reads the root's class and collects the columns by walking down
 * the first containment reference of each class. It then builds a dynamic ReportRecord EClass with
 * one feature per column and walks the object tree to fill the records. Each record starts as a
 * copy of its parent's record, so a row carries the values of every ancestor plus those of its own
 * object. The table accessors read the arrays that init leaves behind, so they must run after it.
 */
package com.ixrorex.reports.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Flattens an EObject containment tree of objects into a single table. Currently, it only supports one
 * containment reference and no cycles.
 *
 */
public class EObjectFlattener
{
  /**
   * Source features in column order. The ReportRecord features are created in the same order, so
   * index i means the same column in both.
   */
  private EStructuralFeature[] recordFeatures;

  private EObject[] reportRecords;

  private EObject rootEObject;

  private EClass rootEClass;

  private EClass reportRecordEClass;

  private EcoreFactory ecoreFactory = EcoreFactory.eINSTANCE;

  private EPackage targetPackage;

  /**
   * Maps each source feature to its ReportRecord counterpart. getReportRecordEClass fills it and
   * copyAttributes reads it, so records can only be filled after the class is built.
   */
  private Map<EStructuralFeature, EStructuralFeature> tree2ReportRecordMap;

  private boolean initExecuted = false;

  /**
   * When false, the rows made for the root's direct children are left out of the result.
   */
  private boolean includeRootEObject;

  private static Logger logger = Logger.getLogger(EObjectFlattener.class);

  public EObjectFlattener(EObject rootEObject, boolean includeRootEObject)
  {
    this.rootEObject = rootEObject;
    this.includeRootEObject = includeRootEObject;
  }

  /**
   * Builds the record class on the first call and caches it. It reads recordFeatures, so it must
   * run after getRecordFeatures has set that field.
   */
  protected EClass getReportRecordEClass()
  {
    if (reportRecordEClass == null)
    {
      tree2ReportRecordMap = new HashMap<EStructuralFeature, EStructuralFeature>();
      EClass recordEClass = ecoreFactory.createEClass();
      recordEClass.setName("ReportRecord");
      EStructuralFeature[] sourceEObjectAttributes = recordFeatures;
      for (int i = 0; i < sourceEObjectAttributes.length; i++)
      {
        EStructuralFeature reportRecordEStructuralFeature;
        if (sourceEObjectAttributes[i] instanceof EReference)
        {
          EReference sourceReference = (EReference)sourceEObjectAttributes[i];
          EReference targetReference = ecoreFactory.createEReference();
          targetReference.setEType(sourceReference.getEType());
          // They shouldn't be containment references
          targetReference.setContainment(false);

          // A many-valued containment becomes single-valued because each record points at one
          // child; copyAttributes makes one record per child.
          if (sourceReference.isMany() && sourceReference.isContainment())
            targetReference.setUpperBound(1);
          else
            targetReference.setUpperBound(sourceReference.getUpperBound());
          reportRecordEStructuralFeature = targetReference;
        }
        else if (sourceEObjectAttributes[i] instanceof EAttribute)
          reportRecordEStructuralFeature = EcoreUtil.copy(sourceEObjectAttributes[i]);
        else
        {
          logger.error("Can only handle references and attributes");
          // Returning here leaves reportRecordEClass null, so the next call starts over with a new
          // map.
          return null;
        }

        // The name prefix comes from the class that declares the feature, so an inherited feature
        // takes its superclass's name; for example, attribute amount declared in Order yields the
        // column Order_Amount.
        EClass eClass = (EClass)sourceEObjectAttributes[i].eContainer();
        String className = eClass.getName();
        String attributeName = sourceEObjectAttributes[i].getName();
        // Capitalize first letter
        attributeName = attributeName.substring(0, 1).toUpperCase() + attributeName.substring(1);
        reportRecordEStructuralFeature.setName(className + "_" + attributeName);
        recordEClass.getEStructuralFeatures().add(reportRecordEStructuralFeature);
        tree2ReportRecordMap.put(sourceEObjectAttributes[i], reportRecordEStructuralFeature);
      }

      // The class is placed in its own package so that the package's factory can create instances
      // of it in createReportRecords.
      targetPackage = ecoreFactory.createEPackage();
      targetPackage.setName("reportrecord");
      targetPackage.setNsPrefix("record");
      targetPackage.setNsURI("http:///www.vendor.example/reportrecord");
      targetPackage.getEClassifiers().add(recordEClass);
      reportRecordEClass = recordEClass;
    }
    return reportRecordEClass;
  }

  public EObject[] getReportRecords()
  {
    return reportRecords;
  }

  private boolean isContainmentReference(EStructuralFeature feature)
  {
    if (feature instanceof EReference)
    {
      EReference reference = (EReference)feature;
      if (reference.isContainment())
        return true;
    }
    return false;
  }

  /**
   * Copies the non-containment features of the source into the target record, then walks down the containment
   * reference, producing a copy of the record for each child.
   */
  private void copyAttributes(List<EObject> allRecords, EObject sourceEObject, EObject targetEObject)
  {
    EClass sourceEObjectEClass = sourceEObject.eClass();

    // Container references are left out, so a record never points back up to a parent. Containment
    // references stay in the list but are skipped in the loop and handled by the descent below.
    List<EStructuralFeature> sourceEObjectEAttributes = getUsableReportRecordFeatures(sourceEObjectEClass);

    for (Iterator<EStructuralFeature> iter = sourceEObjectEAttributes.iterator(); iter.hasNext();)
    {
      EStructuralFeature sourceEStructuralFeature = iter.next();
      EStructuralFeature targetEStructuralFeature = tree2ReportRecordMap.get(sourceEStructuralFeature);
      if (!isContainmentReference(sourceEStructuralFeature))
      {
        if (targetEStructuralFeature != null)
        {
          targetEObject.eSet(targetEStructuralFeature, sourceEObject.eGet(sourceEStructuralFeature));
        }
        else
        {
          logger.error("Unable to map source attribute '" + sourceEStructuralFeature.getName() + "'");
        }
      }
    }

    // A class without containments ends the descent, which makes this object the last level of its
    // row.
    if (sourceEObject.eClass().getEAllContainments().size() > 0)
    {
      // We can't support two sibling containment trees.
      if (sourceEObject.eClass().getEAllContainments().size() > 1)
        logger.error("Only support one containment reference");
      // look at root containment reference and iterate down that reference
      EReference sourceContainmentReference = sourceEObject.eClass().getEAllContainments().get(0);
      if (sourceContainmentReference.isMany())
      {
        List<?> children = (List<?>)sourceEObject.eGet(sourceContainmentReference);
        for (Iterator<?> iterator = children.iterator(); iterator.hasNext();)
        {
          EObject childSourceEObject = (EObject)iterator.next();
          // Each child gets a fresh copy of the parent's record, so siblings don't overwrite each
          // other's values; copyReferences keeps the copy's references pointing at the same source
          // objects.
          EcoreUtil.Copier copier = new EcoreUtil.Copier();
          EObject anotherTargetEObject = copier.copy(targetEObject);
          copier.copyReferences();

          EReference targetEReference = (EReference)tree2ReportRecordMap.get(sourceContainmentReference);
          if (targetEReference != null)
          {
            anotherTargetEObject.eSet(targetEReference, childSourceEObject);
          }
          else
          {
            logger.error("Unable to map source attribute '" + sourceContainmentReference.getName() + "'");
          }
          // The recursion runs before the add, so deeper rows come first: for root R with child C
          // holding leaves L1 and L2, with the root included, the list ends up L1, L2, C.
          copyAttributes(allRecords, childSourceEObject, anotherTargetEObject);
          // Rows made for the root's direct children are added only when includeRootEObject is
          // set. Rows for deeper objects are added in either case.
          if (sourceEObject != rootEObject || includeRootEObject)
          {
            allRecords.add(anotherTargetEObject);
          }
        }
      }
      else if (sourceEObject.eGet(sourceContainmentReference) != null)
      {
        // An unset single-valued containment, like an empty list, gives no child rows.
        EObject childSourceEObject = (EObject)sourceEObject.eGet(sourceContainmentReference);
        // Same steps as the many-valued branch, applied to the single child.
        EcoreUtil.Copier copier = new EcoreUtil.Copier();
        EObject anotherTargetEObject = copier.copy(targetEObject);
        copier.copyReferences();

        EReference targetEReference = (EReference)tree2ReportRecordMap.get(sourceContainmentReference);
        if (targetEReference != null)
        {
          anotherTargetEObject.eSet(targetEReference, childSourceEObject);
        }
        else
        {
          logger.error("Unable to map source attribute '" + sourceContainmentReference.getName() + "'");
        }
        copyAttributes(allRecords, childSourceEObject, anotherTargetEObject);
        if (sourceEObject != rootEObject || includeRootEObject)
        {
          allRecords.add(anotherTargetEObject);
        }
      }
    }
  }

  /**
   * Uses targetPackage and the class set up by getReportRecordEClass, so init must build the class
   * first. The first record holds only the root's values.
   */
  private EObject[] createReportRecords() throws CoreException
  {
    List<EObject> allRecords = new ArrayList<EObject>();

    EFactory reportRecordFactory = targetPackage.getEFactoryInstance();
    EObject targetEObject = reportRecordFactory.create(getReportRecordEClass());

    copyAttributes(allRecords, rootEObject, targetEObject);

    if (!includeRootEObject)
    {
      allRecords.remove(targetEObject);
    }
    return allRecords.toArray(new EObject[allRecords.size()]);
  }

  /**
   * The order matters. The root's class feeds getRecordFeatures, whose result feeds the record
   * class, which createReportRecords needs. Clearing reportRecordEClass forces a rebuild when init
   * runs again.
   */
  public void init() throws CoreException
  {
    rootEClass = rootEObject.eClass();
    recordFeatures = getRecordFeatures();
    reportRecordEClass = null;
    reportRecordEClass = getReportRecordEClass();
    reportRecords = createReportRecords();
    initExecuted = true;
  }

  /**
   * Only logs the problem. Callers in this class ignore the returned flag and carry on.
   */
  private boolean checkModel()
  {
    boolean modelOK = true;

    if (recordFeatures == null || reportRecords == null || rootEClass == null)
    {
      modelOK = false;
      logger.error("EObjectTableModel has recordFeatures, reportRecords or rootEClass as null.");
    }
    else if (!initExecuted)
    {
      modelOK = false;
      logger.error("EObjectTableModel not properly initialized.");
    }

    return modelOK;
  }

  public int getFeatureCount()
  {
    checkModel();
    if (recordFeatures == null)
      return 0;
    return recordFeatures.length;
  }

  /**
   * Indexes the record class's features, which follow the order of recordFeatures, so it names the
   * same column as getFeatureInstanceClass for the same index.
   */
  public String getFeatureName(int featureIndex)
  {
    checkModel();
    EStructuralFeature feature = getReportRecordEClass().getEAllStructuralFeatures().get(
        featureIndex);
    return feature.getName();
  }

  public int getRecordCount()
  {
    checkModel();

    if (reportRecords != null)
      return reportRecords.length;
    else
      return 0;
  }

  /**
   * featureName is a record feature name such as Order_Amount, not the source name. An unknown
   * name, or a recordIndex past the end, gives null.
   */
  public Object getValue(int recordIndex, String featureName)
  {
    checkModel();
    Object value = null;
    EStructuralFeature attribute = getReportRecordEClass().getEStructuralFeature(featureName);
    if (attribute != null && reportRecords.length > recordIndex)
      value = reportRecords[recordIndex].eGet(attribute);

    return value;
  }

  /**
   * Returns the source feature's type, which the record feature built for it shares.
   */
  public EClassifier getFeatureInstanceClass(int columnIndex)
  {
    EStructuralFeature recordFeature = recordFeatures[columnIndex];
    return recordFeature.getEType();
  }

  /**
   * Returns every feature of eClass, inherited ones included, except references to a container,
   * which would lead back up the tree.
   */
  private List<EStructuralFeature> getUsableReportRecordFeatures(EClass eClass)
  {
    List<EStructuralFeature> recordFeatures = new ArrayList<EStructuralFeature>();
    List<EStructuralFeature> allFeatures = eClass.getEAllStructuralFeatures();
    for (Iterator<EStructuralFeature> iter = allFeatures.iterator(); iter.hasNext();)
    {
      EStructuralFeature feature = iter.next();
      if (feature instanceof EReference)
      {
        EReference reference = (EReference)feature;
        if (!reference.isContainer())
          recordFeatures.add(reference);
      }
      else
        recordFeatures.add(feature);
    }
    return recordFeatures;
  }

  /**
   * Starts with the root class's features, then follows the first containment reference of each
   * class down to a class with none. At each level it adds the features of the reference type and
   * of every class in the root's package that extends it, skipping duplicates, so subclass
   * features get columns too.
   */
  public EStructuralFeature[] getRecordFeatures()
  {
    List<EStructuralFeature> allAttributes = new ArrayList<EStructuralFeature>();
    EClass currentEClass = rootEClass;

    allAttributes.addAll(getUsableReportRecordFeatures(rootEClass));

    while (currentEClass.getEAllContainments().size() > 0)
    {
      // We can't support two sibling containment trees.
      if (currentEClass.getEAllContainments().size() > 1)
        logger.error("Only support one containment reference");
      // look at root containment reference and iterate down that reference
      EReference containmentReference = currentEClass.getEAllContainments().get(0);
      currentEClass = containmentReference.getEReferenceType();

      // Subtypes are searched only in the root class's package.
      List<EClassifier> classifiers = rootEClass.getEPackage().getEClassifiers();
      for (Iterator<EClassifier> iter = classifiers.iterator(); iter.hasNext();)
      {
        Object object = iter.next();
        if (object instanceof EClass)
        {
          EClass eClass = (EClass)object;
          if (currentEClass.isSuperTypeOf(eClass))
          {
            List<EStructuralFeature> classAttributes = getUsableReportRecordFeatures(eClass);
            for (Iterator<EStructuralFeature> iterator = classAttributes.iterator(); iterator.hasNext();)
            {
              EStructuralFeature attribute = iterator.next();
              if (!allAttributes.contains(attribute))
              {
                allAttributes.add(attribute);
              }
            }

          }
        }
      }

      List<EStructuralFeature> classAttributes = getUsableReportRecordFeatures(currentEClass);
      for (Iterator<EStructuralFeature> iterator = classAttributes.iterator(); iterator.hasNext();)
      {
        EStructuralFeature attribute = iterator.next();
        if (!allAttributes.contains(attribute))
        {
          allAttributes.add(attribute);
        }
      }
    }

    return allAttributes.toArray(new EStructuralFeature[allAttributes.size()]);
  }

  /**
   * Prints to standard output each classifier's name, then an indented line with its own attribute
   * and reference names, its enum literals, or its data type's instance class name.
   */
  public static void printClasses(EPackage ePackage)
  {
    for (Iterator<EClassifier> iter = ePackage.getEClassifiers().iterator(); iter.hasNext();)
    {
      EClassifier classifier = iter.next();
      System.out.println(classifier.getName());
      System.out.print("  ");
      if (classifier instanceof EClass)
      {
        EClass eClass = (EClass)classifier;
        for (Iterator<EAttribute> aIter = eClass.getEAttributes().iterator(); aIter.hasNext();)
        {
          EAttribute attribute = aIter.next();
          System.out.print(attribute.getName() + " ");
        }
        for (Iterator<EReference> rIter = eClass.getEReferences().iterator(); rIter.hasNext();)
        {
          EReference reference = rIter.next();
          System.out.print(reference.getName() + " ");
        }
      }
      else if (classifier instanceof EEnum)
      {
        EEnum eEnum = (EEnum)classifier;
        for (Iterator<EEnumLiteral> eIter = eEnum.getELiterals().iterator(); eIter.hasNext();)
        {
          EEnumLiteral literal = eIter.next();
          System.out.print(literal.getName() + " ");
        }
      }
      else if (classifier instanceof EDataType)
      {
        EDataType eDataType = (EDataType)classifier;
        System.out.print(eDataType.getInstanceClassName() + " ");
      }
      System.out.println();
    }
  }

}
