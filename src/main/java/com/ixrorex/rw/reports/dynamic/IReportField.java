package com.ixrorex.rw.reports.dynamic;

/**
 * Name and value class of a report field.
 */
public interface IReportField {
    String getName();

    Class getValueClass();
}
