/*
 * Contract for a derived value computed from one table row.
 */
package com.ixrorex.reports.data;

import javax.swing.table.TableModel;

public interface IRowCalculator
{
  Object calculate(TableModel tableModel, int rowIndex);

  String getRowName();

}
