/*
 * Contract shared by fields, parameters and variables: name, value class and expression reference.
 */
package com.ixrorex.rw.reports.dynamic;

public interface INamedClass {
    String getName();

    Class getValueClass();

    String toExpressionString();
}
