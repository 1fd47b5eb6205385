/*
 * Routes the transfer service's log calls to one static Log, a LogImpl until initLog swaps it.
 * Each message goes as a "%s" argument, so percent signs in it are not read as format codes.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.util.Log;
import com.minonia.util.LogImpl;

/**
 * The transfer service's log, set once by initLog.
 */
public final class Logging {

    private static Log sLog = new LogImpl();

    private Logging() {
    }

    public static void initLog(Log log) {
        // A null log keeps the current one, so sLog is never null.
        if (log != null) {
            sLog = log;
        }
    }

    public static void logInfo(String tag, String message) {
        sLog.i(tag, "%s", message);
    }

    public static void logDebug(String tag, String message) {
        sLog.d(tag, "%s", message);
    }

    public static void logError(String tag, String message) {
        sLog.e(tag, "%s", message);
    }

    public static void logError(String tag, Exception e) {
        sLog.w(tag, e);
    }

    /**
     * Message and exception go out as two entries, at error and at warning level.
     */
    public static void logError(String tag, String message, Exception e) {
        sLog.e(tag, "%s", message);
        sLog.w(tag, e);
    }
}
