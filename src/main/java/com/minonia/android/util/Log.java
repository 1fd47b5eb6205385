/*
 * A logger interface with level methods d, i, v, w and e, each taking a tag and a format with
 * arguments, some also a throwable. It adds pretty-printers for JSON and XML and switches for
 * logcat output and source prefixes.
 */
package com.minonia.android.util;

/**
 * Logging facade of the Kotlin SDK: printf-style messages, optional throwables, each call
 * returning the number of bytes written like android.util.Log.
 */
public interface Log {

    int d(String tag, String format, Object... args);

    int i(String tag, String format, Object... args);

    int v(String tag, String format, Object... args);

    int v(String tag, String format, Throwable throwable, Object... args);

    int w(String tag, String format, Object... args);

    int w(String tag, String format, Throwable throwable, Object... args);

    int w(String tag, Throwable throwable);

    int e(String tag, String format, Object... args);

    int e(String tag, String format, Throwable throwable, Object... args);

    int json(String tag, String json);

    int xml(String tag, String xml);

    /**
     * Takes a message and returns the text to log in its place, with tokens masked.
     */
    String checkToMaskTokenInLogs(String message);

    boolean getLogToLogCat();

    void setLogToLogCat(boolean logToLogCat);

    void setIncludeLogSource(boolean includeLogSource);
}
