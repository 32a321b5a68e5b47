package com.ixrorex.utils.status;

/**
 * The library's status, usable wherever an IStatus is expected.
 */
public class Status extends org.eclipse.core.runtime.Status {

    public Status(int severity, String pluginId, int code, String message, Throwable exception) {
        super(severity, pluginId, code, message, exception);
    }
}
