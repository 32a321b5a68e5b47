package com.ixrorex.reports.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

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

  private List<Integer> sortingColumns = new ArrayList<Integer>();

  private List<Boolean> sortingAscending = new ArrayList<Boolean>();

  public TableSorter(TableModel model)
  {
    setModel(model);
    sort();
  }

  /**
   * Adds the named column as the next sort key. An unknown name is logged and ignored.
   */
  public void sortByColumn(String columnName, boolean ascending)
  {
    int column = findColumn(columnName);
    if (column < 0)
    {
      logger.error("Unable to sort by unknown column '" + columnName + "'");
      return;
    }
    sortingColumns.add(column);
    sortingAscending.add(ascending);
    sort();
  }

  private void sort()
  {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
    Arrays.sort(indexes, new Comparator<Integer>()
    {
      public int compare(Integer row1, Integer row2)
      {
        return compareRows(row1, row2);
      }
    });
  }

  private int compareRows(int row1, int row2)
  {
    for (int i = 0; i < sortingColumns.size(); i++)
    {
      int column = sortingColumns.get(i);
      int result = compareValues(model.getValueAt(row1, column), model.getValueAt(row2, column));
      if (result != 0)
        return sortingAscending.get(i) ? result : -result;
    }
    return 0;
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
