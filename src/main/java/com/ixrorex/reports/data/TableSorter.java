package com.ixrorex.reports.data;

import com.ixrorex.utils.comparator.CompoundComparator;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Presents the wrapped model's rows sorted by the columns given to sortByColumn: the first column
 * named is the primary key, and each later one breaks the remaining ties. Rows that tie on every
 * key keep the wrapped model's order.
 */
public class TableSorter extends TableMap
{

  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger(TableSorter.class);

  /**
   * indexes[row] is the wrapped model's row shown at row.
   */
  private Integer[] indexes;

  /**
   * Compares two wrapped-model row indexes by each sort column in turn.
   */
  private CompoundComparator<Integer> rowComparator = new CompoundComparator<Integer>();

  public TableSorter(TableModel model)
  {
    setModel(model);
    sort();
  }

  /**
   * Adds the named column as the next sort key. An unknown name is logged and ignored.
   */
  public void sortByColumn(String columnName, final boolean ascending)
  {
    final int column = findColumn(columnName);
    if (column < 0)
    {
      logger.error("Unable to sort by unknown column '" + columnName + "'");
      return;
    }
    rowComparator.addComparator(new Comparator<Integer>()
    {
      public int compare(Integer row1, Integer row2)
      {
        int result = compareValues(model.getValueAt(row1, column), model.getValueAt(row2, column));
        return ascending ? result : -result;
      }
    });
    sort();
  }

  private void sort()
  {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
    Arrays.sort(indexes, rowComparator);
  }

  /**
   * Nulls come first; Comparable values use compareTo, and others compare by toString.
   */
  @SuppressWarnings("unchecked")
  private static int compareValues(Object value1, Object value2)
  {
    if (value1 == null)
      return value2 == null ? 0 : -1;
    if (value2 == null)
      return 1;
    if (value1 instanceof Comparable)
      return ((Comparable<Object>)value1).compareTo(value2);
    return value1.toString().compareTo(value2.toString());
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return model.getValueAt(indexes[rowIndex], columnIndex);
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    model.setValueAt(aValue, indexes[rowIndex], columnIndex);
  }

  public void tableChanged(TableModelEvent e)
  {
    sort();
    super.tableChanged(e);
  }
}
