/*
 * Wraps a TableModel and passes every read, write and column query straight to it, so a subclass
 * overrides only the calls it changes, as TableSorter does for row order. setModel must run before
 * any other method, because each one forwards to the model field. The wrapper also listens to the
 * wrapped model, and tableChanged passes each event on to this model's own listeners.
 */
package com.ixrorex.reports.data;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Passes every call through to a wrapped table model, and its changes on to this model's
 * listeners. Subclasses override what they change.
 */
public class TableMap extends AbstractTableModel implements TableModelListener
{

  private static final long serialVersionUID = 1L;

  /**
   * Null until setModel runs. Subclasses read it directly to reach the unwrapped rows.
   */
  protected TableModel model;

  public void setModel(TableModel model)
  {
    this.model = model;
    // Without this registration, changes made directly to the wrapped model would never reach this
    // wrapper's listeners.
    model.addTableModelListener(this);
  }

  public int getRowCount()
  {
    return model.getRowCount();
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return model.getValueAt(rowIndex, columnIndex);
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    model.setValueAt(aValue, rowIndex, columnIndex);
  }

  public String getColumnName(int columnIndex)
  {
    return model.getColumnName(columnIndex);
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    return model.getColumnClass(columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return model.isCellEditable(rowIndex, columnIndex);
  }

  public void tableChanged(TableModelEvent e)
  {
    // The event is passed on unchanged, so its row indexes are the wrapped model's.
    fireTableChanged(e);
  }
}
