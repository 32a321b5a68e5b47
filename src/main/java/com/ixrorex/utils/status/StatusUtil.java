package com.ixrorex.utils.status;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class StatusUtil {

    private static final String PLUGIN_ID = "com.ixrorex.utils";

    /**
     * Gathers the statuses as the children of one multi-status, whose severity is the most severe
     * child's.
     */
    public static IStatus newStatus(List<? extends IStatus> statuses, String message, Throwable exception) {
        IStatus[] children = statuses.toArray(new IStatus[statuses.size()]);
        return new MultiStatus(PLUGIN_ID, 0, children, message, exception);
    }
}
