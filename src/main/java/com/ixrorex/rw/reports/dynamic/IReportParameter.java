package com.ixrorex.rw.reports.dynamic;

/**
 * Name and value class of a report parameter.
 */
public interface IReportParameter {
    String getName();

    Class getValueClass();
}
