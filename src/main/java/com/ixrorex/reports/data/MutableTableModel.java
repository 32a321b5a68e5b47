package com.ixrorex.reports.data;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Extension to a TableModel which supports editing.
 */
public interface MutableTableModel extends TableModel
{

  /**
   * Sets the column headers to what is in headers.
   * 
   * @param headers -
   *          an array of strings representing the desired headers.
   */
  void setColumnHeaders(String[] headers);

  /**
   * Removes the specified row.
   */
  void removeRow(int rowIndex);

  /**
   * Adds a row at the specified position.
   * 
   * @param rowIndex -
   *          the row index to add the row at.
   * 
   * @param values -
   *          The row values to add.
   */
  void addRow(int rowIndex, List values);

  /**
   * Removes all rows while preserving the headers.
   */
  void removeAllRows();

}
