/*
 * Empty marker interface that declares no methods to implement.
 */
package com.ixrorex.reports.data;

public interface IReportRecord
{
}
