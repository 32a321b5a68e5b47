/*
 * Declares an empty interface with no methods.
 */
package com.ixrorex.reports.utils;

public interface DialogPararmeterSource{

}
