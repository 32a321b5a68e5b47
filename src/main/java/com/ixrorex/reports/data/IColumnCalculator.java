/*
 * Contract for a derived column value, with its name and type.
 */
package com.ixrorex.reports.data;

import javax.swing.table.TableModel;

public interface IColumnCalculator
{

  Object calculate(TableModel tableModel, int columnIndex);

  String getColumnName();

  Class getColumnClass();

}
