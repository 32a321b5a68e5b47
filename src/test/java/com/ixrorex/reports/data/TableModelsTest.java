/*
 * Tests the table models that reports read: an EMF object tree flattened into rows, a bean array
 * read through getters, and rows and columns added by calculation. The helper methods build small
 * Ecore packages in code, so each test defines its own classes, attributes and containment
 * references before it creates instances. The assertions fix the behaviour these models keep: how
 * many rows a tree gives, parent values repeated on each row, column names joined from class and
 * feature, and calculated cells worked out from the current data.
 */
package com.ixrorex.reports.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixrorex.rw.reports.datasourceprovider.DataSourceProviderTest.Person;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class TableModelsTest
{
  /**
   * EMF's shared factory, used for every class, attribute and reference built here.
   */
  private static final EcoreFactory FACTORY = EcoreFactory.eINSTANCE;

  /**
   * Adds the attribute to eClass as a side effect. Callers keep the returned value so they can
   * eSet it on instances.
   */
  private static EAttribute attribute(EClass eClass, String name, org.eclipse.emf.ecore.EClassifier type)
  {
    EAttribute attribute = FACTORY.createEAttribute();
    attribute.setName(name);
    attribute.setEType(type);
    eClass.getEStructuralFeatures().add(attribute);
    return attribute;
  }

  /**
   * An upper bound of -1 is EMF's marker for unbounded, so a many reference holds a list, while a
   * bound of 1 holds a single object.
   */
  private static EReference containment(EClass owner, String name, EClass type, boolean many)
  {
    EReference reference = FACTORY.createEReference();
    reference.setName(name);
    reference.setEType(type);
    reference.setContainment(true);
    reference.setUpperBound(many ? -1 : 1);
    owner.getEStructuralFeatures().add(reference);
    return reference;
  }

  @SuppressWarnings("unchecked")
  private static java.util.List<EObject> children(EObject parent, EReference reference)
  {
    // Valid only for many-valued references, whose eGet value is a list. EMF returns the live
    // list, so adding to it puts the child inside the parent.
    return (java.util.List<EObject>)parent.eGet(reference);
  }

  /**
   * Builds the model over the given root and runs init before returning, so callers can read rows
   * and columns at once.
   */
  private static EObjectTableModel flattened(final EObject root) throws CoreException
  {
    EObjectTableModel model = new EObjectTableModel(true)
    {
      public EObject getRootEObject()
      {
        return root;
      }
    };
    model.init();
    return model;
  }

  private static EClass eClass(EPackage ePackage, String name)
  {
    EClass eClass = FACTORY.createEClass();
    eClass.setName(name);
    ePackage.getEClassifiers().add(eClass);
    return eClass;
  }

  @Test
  public void eObjectTreeIsFlattenedIntoOneRowPerChild() throws CoreException
  {
    EPackage ePackage = FACTORY.createEPackage();
    ePackage.setName("shop");
    EClass shopClass = eClass(ePackage, "Shop");
    EClass itemClass = eClass(ePackage, "Item");
    EAttribute title = attribute(shopClass, "title", EcorePackage.Literals.ESTRING);
    EReference items = containment(shopClass, "items", itemClass, true);
    EAttribute name = attribute(itemClass, "name", EcorePackage.Literals.ESTRING);
    EAttribute price = attribute(itemClass, "price", EcorePackage.Literals.EDOUBLE_OBJECT);

    final EObject shop = EcoreUtil.create(shopClass);
    shop.eSet(title, "Corner");
    java.util.List<EObject> children = children(shop, items);
    // Two items: index 0 is tea at 2.5, and index 1 is milk at 1.25.
    for (int i = 0; i < 2; i++)
    {
      EObject item = EcoreUtil.create(itemClass);
      item.eSet(name, i == 0 ? "tea" : "milk");
      item.eSet(price, i == 0 ? 2.5 : 1.25);
      children.add(item);
    }

    EObjectTableModel model = flattened(shop);

    // There is one row per item. The shop gives no row of its own.
    assertEquals(2, model.getRowCount());
    String[] columns = new String[model.getColumnCount()];
    for (int i = 0; i < columns.length; i++)
      columns[i] = model.getColumnName(i);
    // Each column name joins the class name and the capitalised feature name with '_'. The shop's
    // columns come before the item's.
    assertEquals(Arrays.asList("Shop_Title", "Shop_Items", "Item_Name", "Item_Price"), Arrays.asList(columns));
    // The shop's title is repeated on every item row.
    assertEquals("Corner", model.getValueAt(1, 0));
    // A containment column holds the child object itself.
    assertSame(children.get(1), model.getValueAt(1, 1));
    assertEquals("milk", model.getValueAt(1, 2));
    assertEquals(String.class, model.getColumnClass(2));
    assertEquals(Double.class, model.getColumnClass(3));

    // The total column is added after the four model columns, so it is column 4. Row 0 totals 2.5,
    // which is tea's price.
    TableColumnCalculator totalled = new TableColumnCalculator(model, new TotalColumnCalculation());
    assertEquals(2.5, totalled.getValueAt(0, 4));
  }

  @Test
  public void deeperRowsKeepEveryParentAndAnUnsetChildGivesNoRows() throws CoreException
  {
    EPackage ePackage = FACTORY.createEPackage();
    ePackage.setName("shop");
    EClass shopClass = eClass(ePackage, "Shop");
    EClass itemClass = eClass(ePackage, "Item");
    EClass boxClass = eClass(ePackage, "Box");
    EClass partClass = eClass(ePackage, "Part");
    EReference items = containment(shopClass, "items", itemClass, true);
    // This reference is single-valued, so the box is set with eSet rather than added to a list.
    EReference box = containment(itemClass, "box", boxClass, false);
    EReference parts = containment(boxClass, "parts", partClass, true);
    EAttribute name = attribute(partClass, "name", EcorePackage.Literals.ESTRING);

    EObject shop = EcoreUtil.create(shopClass);
    EObject boxed = EcoreUtil.create(itemClass);
    EObject theBox = EcoreUtil.create(boxClass);
    EObject bolt = EcoreUtil.create(partClass);
    bolt.eSet(name, "bolt");
    children(theBox, parts).add(bolt);
    boxed.eSet(box, theBox);
    children(shop, items).add(boxed);
    // A second item whose box is never set.
    children(shop, items).add(EcoreUtil.create(itemClass));

    EObjectTableModel model = flattened(shop);

    // the bolt, the box, the boxed item and the item without a box
    assertEquals(4, model.getRowCount());
    // Shop has no attributes, so its items reference is the first column.
    assertEquals("Shop_Items", model.getColumnName(0));
    // Row 0 carries the whole chain down to the part: the item, its box, the part and the part's
    // name.
    assertEquals(Arrays.asList(boxed, theBox, bolt, "bolt"),
        Arrays.asList(model.getValueAt(0, 0), model.getValueAt(0, 1), model.getValueAt(0, 2), model.getValueAt(0, 3)));
    // The unboxed item's row has null in the box column.
    assertEquals(null, model.getValueAt(3, 1));
  }

  @Test
  public void beanTableHasAColumnPerFieldAndReadsGetters() throws CoreException
  {
    // Rows come from getReportRecords, and the record class decides the columns.
    JasperReportTableModel<Person> model = new JasperReportTableModel<Person>()
    {
      private static final long serialVersionUID = 1L;

      public Class<Person> getReportRecordClass()
      {
        return Person.class;
      }

      public Person[] getReportRecords()
      {
        return new Person[] { new Person("Al", 40), new Person("Bea", 31) };
      }
    };
    model.init();

    assertEquals(2, model.getColumnCount());
    assertEquals("Name", model.getColumnName(0));
    assertEquals("Bea", model.getValueAt(1, 0));
    // getColumnNumber looks a column up by its heading. The age comes back as the boxed int 31,
    // and an unknown heading gives -1.
    assertEquals(31, model.getValueAt(1, model.getColumnNumber("Age")));
    assertEquals(-1, model.getColumnNumber("Height"));
  }

  /**
   * Sums a column; TableRowCalculator hands it the column index.
   */
  static class ColumnSum implements IRowCalculator
  {
    /**
     * Only Double columns are summed, and any other column gets null, which is why the Name cell
     * of the calculated row is null. Each cell of a summed column is unboxed, so none may be null.
     */
    public Object calculate(TableModel tableModel, int columnIndex)
    {
      if (tableModel.getColumnClass(columnIndex) != Double.class)
        return null;
      double sum = 0;
      for (int row = 0; row < tableModel.getRowCount(); row++)
        sum += (Double)tableModel.getValueAt(row, columnIndex);
      return sum;
    }

    public String getRowName()
    {
      return "Sum";
    }
  }

  static DefaultTableModel amounts()
  {
    // Two rows: "a" with X 1.0 and Y 2.0, and "b" with X 3.0 and Y 4.5.
    return new DefaultTableModel(new Object[][] { { "a", 1.0, 2.0 }, { "b", 3.0, 4.5 } },
        new Object[] { "Name", "X", "Y" })
    {
      private static final long serialVersionUID = 1L;

      // DefaultTableModel reports every column as Object, which ColumnSum would skip, so the
      // numeric columns are declared Double here.
      public Class<?> getColumnClass(int columnIndex)
      {
        return columnIndex == 0 ? String.class : Double.class;
      }
    };
  }

  @Test
  public void calculatedRowFollowsTheModelRows()
  {
    TableRowCalculator model = new TableRowCalculator(amounts(), new ColumnSum());
    // The two data rows come first, and the calculated row is added last at index 2.
    assertEquals(3, model.getRowCount());
    assertEquals("b", model.getValueAt(1, 0));
    assertEquals(3.0, model.getValueAt(1, 1));
    assertEquals(null, model.getValueAt(2, 0));
    // X sums to 1.0 + 3.0 = 4.0, and Y sums to 2.0 + 4.5 = 6.5.
    assertEquals(4.0, model.getValueAt(2, 1));
    assertEquals(6.5, model.getValueAt(2, 2));
  }

  @Test
  public void calculatedCellsCannotBeSetAndTotalsSkipEmptyCells()
  {
    TableColumnCalculator columns = new TableColumnCalculator(amounts(), new TotalColumnCalculation());
    // Column 3 is the added total. Writing to it is ignored, so row 0 stays 1.0 + 2.0 = 3.0.
    columns.setValueAt(99.0, 0, 3);
    assertEquals(3.0, columns.getValueAt(0, 3));
    columns.setValueAt(5.0, 0, 1);
    // With X set to 5.0, the total follows at 5.0 + 2.0 = 7.0.
    assertEquals(7.0, columns.getValueAt(0, 3));
    columns.setValueAt(null, 1, 2);
    // With b's Y cleared, the total is just 3.0, so an empty cell is skipped rather than failing.
    assertEquals(3.0, columns.getValueAt(1, 3));

    TableRowCalculator rows = new TableRowCalculator(amounts(), new ColumnSum());
    // The calculated row ignores writes too and keeps its sum of 4.0.
    rows.setValueAt(99.0, 2, 1);
    assertEquals(4.0, rows.getValueAt(2, 1));
  }
}
