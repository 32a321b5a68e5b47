/*
 * Checks the three data source providers against JasperReports fills. A bean array and an EObject
 * array are sorted by each provider's comparators, where the first comparator decides and later
 * ones break ties. The EObject source is read by feature name, rewound, and made to fail on an
 * unknown field. The table-model cases share sales() and provider(): they sort by column names,
 * add a total column, and show that rows added or edited after the data source is made still
 * appear, sorted and totalled, in the fill.
 */
package com.ixrorex.rw.reports.datasourceprovider;

import static com.ixrorex.reports.ReportTestSupport.compile;
import static com.ixrorex.reports.ReportTestSupport.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrorex.reports.data.IColumnCalculator;
import com.ixrorex.reports.data.TotalColumnCalculation;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class DataSourceProviderTest
{
  /**
   * Bean whose two getters supply the name and age fields; the metadata check sees them as Name
   * and Age.
   */
  public static class Person
  {
    private String name;
    private Integer age;

    public Person(String name, Integer age)
    {
      this.name = name;
      this.age = age;
    }

    public String getName()
    {
      return name;
    }

    public Integer getAge()
    {
      return age;
    }
  }

  @Test
  public void beanRecordsAreSortedByEachComparatorInTurnAndFillTheReport() throws Exception
  {
    // The records are given out of order. Age is compared first and name only breaks ties, so Cy
    // (25) leads and the two 40-year-olds follow as Al, then Bea.
    JRBeanArrayDataSourceProvider<Person> provider = new JRBeanArrayDataSourceProvider<Person>()
    {
      public Person[] getReportRecords()
      {
        return new Person[] { new Person("Bea", 40), new Person("Al", 40), new Person("Cy", 25) };
      }

      public Class<Person> getReportRecordClass()
      {
        return Person.class;
      }

      @SuppressWarnings("unchecked")
      public Comparator<Person>[] getRecordComparators()
      {
        Comparator<Person> byAge = Comparator.comparing(Person::getAge);
        // The array order sets precedence: with the two comparators swapped, name alone would give
        // Al, Bea, Cy.
        return new Comparator[] { byAge, Comparator.comparing(Person::getName) };
      }
    };

    // Each expected string is one filled row, with its field values joined by a bar in the order
    // the fields are passed to compile.
    assertEquals(Arrays.asList("Cy|25", "Al|40", "Bea|40"),
        fill(compile(new String[] { "name", "age" }, new Class<?>[] { String.class, Integer.class }),
            provider.getDataSource()));

    // The metadata is asserted to hold the property names with a capital first letter, and the
    // getters' return types as classes.
    ColumnMetaData[] columns = provider.getColumnMetaData();
    assertEquals("Name", columns[0].getColumnName());
    assertEquals(String.class, columns[0].getColumnClass());
    assertEquals("Age", columns[1].getColumnName());
    assertEquals(Integer.class, columns[1].getColumnClass());
  }

  @Test
  public void eObjectRecordsAreSortedAndReadByFeatureName() throws Exception
  {
    EcoreFactory factory = EcoreFactory.eINSTANCE;
    // Builds a one-class Ecore model at run time, so the records are dynamic EObjects whose only
    // feature is the string attribute name.
    EPackage ePackage = factory.createEPackage();
    ePackage.setName("shop");
    EClass item = factory.createEClass();
    item.setName("Item");
    ePackage.getEClassifiers().add(item);
    final EAttribute name = factory.createEAttribute();
    name.setName("name");
    name.setEType(EcorePackage.Literals.ESTRING);
    item.getEStructuralFeatures().add(name);
    // Names are stored unsorted (pear, apple, fig), so the read order shows that the comparator
    // was applied.
    final EObject[] records = new EObject[3];
    String[] names = { "pear", "apple", "fig" };
    for (int i = 0; i < records.length; i++)
    {
      records[i] = EcoreUtil.create(item);
      records[i].eSet(name, names[i]);
    }

    JREObjectDataSourceProvider provider = new JREObjectDataSourceProvider()
    {
      public EObject[] getReportRecords()
      {
        return records;
      }

      public Comparator[] getRecordComparators()
      {
        return new Comparator[] { Comparator.comparing((EObject o) -> (String)o.eGet(name)) };
      }
    };
    JRRewindableDataSource dataSource = (JRRewindableDataSource)provider.getEObjectDataSource();
    JRDesignField nameField = new JRDesignField();
    nameField.setName("name");
    StringBuilder read = new StringBuilder();
    while (dataSource.next())
      read.append(dataSource.getFieldValue(nameField)).append(' ');
    assertEquals("apple fig pear ", read.toString());

    // After rewinding, the first record is apple again, so the sorted order survives moveFirst
    // instead of falling back to the array order.
    dataSource.moveFirst();
    assertTrue(dataSource.next());
    assertEquals("apple", dataSource.getFieldValue(nameField));
    // Item has no colour feature, so reading it must raise JRException with a message that names
    // the field.
    JRDesignField colour = new JRDesignField();
    colour.setName("colour");
    try
    {
      dataSource.getFieldValue(colour);
      fail("A field that is not a feature must fail");
    }
    catch (JRException expected)
    {
      assertTrue(expected.getMessage().contains("colour"));
    }
  }

  /**
   * Columns Region, Product, Q1, Q2; the two quarters are Double columns.
   */
  static DefaultTableModel sales()
  {
    // Q1 + Q2 per row gives 3.0 for West/Tea, 7.0 for East/Tea and 11.0 for East/Coffee, which are
    // the totals the tests expect.
    DefaultTableModel model = new DefaultTableModel(new Object[][] { { "West", "Tea", 1.0, 2.0 },
        { "East", "Tea", 3.0, 4.0 }, { "East", "Coffee", 5.0, 6.0 } }, new Object[] { "Region", "Product", "Q1", "Q2" })
    {
      private static final long serialVersionUID = 1L;

      // DefaultTableModel reports Object for every column by default; this override marks the
      // first two columns as String and the quarters as Double.
      public Class<?> getColumnClass(int columnIndex)
      {
        return columnIndex < 2 ? String.class : Double.class;
      }
    };
    return model;
  }

  /**
   * Wraps a model in a provider that sorts by the named columns in the given order and adds one
   * total calculation, which the tests read as a Total field equal to Q1 + Q2.
   */
  static JRTableModelDataSourceProvider provider(final TableModel model, final String... sortColumnNames)
  {
    return new JRTableModelDataSourceProvider()
    {
      public TableModel getTableModel()
      {
        return model;
      }

      public String[] getSortColumnNames()
      {
        return sortColumnNames;
      }

      public IColumnCalculator[] getColumnCalculators()
      {
        return new IColumnCalculator[] { new TotalColumnCalculation() };
      }

      public ColumnMetaData[] getColumnMetaData()
      {
        return null;
      }
    };
  }

  @Test
  public void tableModelIsSortedByEachColumnInTurnAndTotalled() throws Exception
  {
    DefaultTableModel model = sales();
    // Region sorts first, so both East rows come before West; within East, Product puts Coffee
    // before Tea.
    JRDataSource dataSource = provider(model, "Region", "Product").getDataSource();
    assertEquals(Arrays.asList("East|Coffee|11.0", "East|Tea|7.0", "West|Tea|3.0"),
        fill(compile(new String[] { "Region", "Product", "Total" },
            new Class<?>[] { String.class, String.class, Double.class }), dataSource));
  }

  @Test
  public void changesAfterWrappingAreSortedAndTotalledAgain() throws Exception
  {
    // The model is changed only after getDataSource. The fill still sees the new Alps row (total
    // 0.5 + 0.25 = 0.75, sorted first) and West/Tea's Q1 raised to 10.0 (total 12.0).
    DefaultTableModel model = sales();
    JRDataSource dataSource = provider(model, "Region", "Product").getDataSource();
    model.addRow(new Object[] { "Alps", "Milk", 0.5, 0.25 });
    model.setValueAt(10.0, 0, 2);
    assertEquals(Arrays.asList("Alps|Milk|0.75", "East|Coffee|11.0", "East|Tea|7.0", "West|Tea|12.0"),
        fill(compile(new String[] { "Region", "Product", "Total" },
            new Class<?>[] { String.class, String.class, Double.class }), dataSource));
  }

  @Test
  public void unknownSortColumnIsIgnored() throws Exception
  {
    // Colour is not a column of the model. It is skipped without error, and the rows are sorted by
    // Product alone, giving Coffee, Tea, Tea.
    JRDataSource dataSource = provider(sales(), "Colour", "Product").getDataSource();
    JRDesignField product = new JRDesignField();
    product.setName("Product");
    StringBuilder read = new StringBuilder();
    while (dataSource.next())
      read.append(dataSource.getFieldValue(product)).append(' ');
    assertEquals("Coffee Tea Tea ", read.toString());
  }
}
