/*
 * A checked exception for report failures, built from either a message or a causing throwable.
 */
package com.ixrorex.reports.utils;

public class ReportException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReportException(String message) {
        super(message);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }
}
