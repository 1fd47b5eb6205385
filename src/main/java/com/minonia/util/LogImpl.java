/*
 * Every printf-style call funnels into log(). log() drops the message when output is off, formats
 * it leniently, appends a trailing Throwable's stack trace and prints the result at the chosen
 * priority. The Throwable-only warning skips formatting but obeys the same switch.
 */
package com.minonia.util;

import java.util.IllegalFormatException;

/**
 * {@link Log} that formats its messages with {@link String#format} and writes them to logcat.
 * A Throwable given as the last argument is logged with its stack trace.
 */
public class LogImpl implements Log {

    /**
     * On by default; logToLogCat(false) silences every method of this class.
     */
    private boolean mLogToLogCat = true;

    @Override
    public void d(String tag, String format, Object... args) {
        log(android.util.Log.DEBUG, tag, format, args);
    }

    @Override
    public void i(String tag, String format, Object... args) {
        log(android.util.Log.INFO, tag, format, args);
    }

    @Override
    public void v(String tag, String format, Object... args) {
        log(android.util.Log.VERBOSE, tag, format, args);
    }

    @Override
    public void w(String tag, String format, Object... args) {
        log(android.util.Log.WARN, tag, format, args);
    }

    @Override
    public void w(String tag, Throwable throwable) {
        if (mLogToLogCat) {
            android.util.Log.w(tag, throwable);
        }
    }

    @Override
    public void e(String tag, String format, Object... args) {
        log(android.util.Log.ERROR, tag, format, args);
    }

    @Override
    public void logToLogCat(boolean enabled) {
        mLogToLogCat = enabled;
    }

    private void log(int priority, String tag, String format, Object... args) {
        if (!mLogToLogCat) {
            return;
        }
        String message = format(format, args);
        // The Throwable is also a format argument, so w(tag, "failed %s", e) prints e's text
        // followed by its stack trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            message += '\n' + android.util.Log.getStackTraceString((Throwable) args[args.length - 1]);
        }
        android.util.Log.println(priority, tag, message);
    }

    /**
     * A null format becomes an empty message, and no arguments leave the text as is, so a literal
     * % is harmless. A bad specifier such as %d given a String falls back to the raw format
     * instead of throwing.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
