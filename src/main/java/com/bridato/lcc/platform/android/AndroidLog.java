/*
 * Sends the platform's Log calls to android.util.Log, dropping messages below a minimum level read
 * from configuration. Each overload passes a fixed priority to log(), using Android's numbering
 * from VERBOSE as 2 to ASSERT as 7. log() checks isLoggable, appends the stack trace when a
 * throwable is given, and prints through android.util.Log.println. It returns what println
 * returns, or 0 when the message is filtered out.
 */
package com.bridato.lcc.platform.android;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Log;

class AndroidLog implements Log {
    private static final String LOG_LEVEL_KEY = "log.level";
    /**
     * A default of 4 is Android's INFO, so verbose and debug messages are dropped unless
     * configured otherwise.
     */
    private static final int DEFAULT_LOG_LEVEL_VALUE = 4;

    private Configuration _configuration;

    protected AndroidLog(Configuration configuration) {
        _configuration = configuration;
    }

    @Override
    public int v(String tag, String msg) {
        return log(2, tag, msg, null);
    }

    @Override
    public int v(String tag, String msg, Throwable throwable) {
        return log(2, tag, msg, throwable);
    }

    @Override
    public int d(String tag, String msg) {
        return log(3, tag, msg, null);
    }

    @Override
    public int d(String tag, String msg, Throwable throwable) {
        return log(3, tag, msg, throwable);
    }

    @Override
    public int i(String tag, String msg) {
        return log(4, tag, msg, null);
    }

    @Override
    public int i(String tag, String msg, Throwable throwable) {
        return log(4, tag, msg, throwable);
    }

    @Override
    public int w(String tag, String msg) {
        return log(5, tag, msg, null);
    }

    @Override
    public int w(String tag, String msg, Throwable throwable) {
        return log(5, tag, msg, throwable);
    }

    @Override
    public int w(String tag, Throwable throwable) {
        // With no message, the output is an empty line followed by the stack trace.
        return log(5, tag, "", throwable);
    }

    @Override
    public int e(String tag, String msg) {
        return log(6, tag, msg, null);
    }

    @Override
    public int e(String tag, String msg, Throwable throwable) {
        return log(6, tag, msg, throwable);
    }

    @Override
    public int wtf(String tag, String msg) {
        // Priority 7 is printed through println at ASSERT level rather than through
        // android.util.Log.wtf.
        return log(7, tag, msg, null);
    }

    @Override
    public int wtf(String tag, Throwable throwable) {
        return log(7, tag, "", throwable);
    }

    @Override
    public int wtf(String tag, String msg, Throwable throwable) {
        return log(7, tag, msg, throwable);
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        // Configuration is read on every call, so a change takes effect immediately, and the tag
        // plays no part. With logLevel "5", w, e and wtf print but i is dropped. A non-numeric
        // value makes every log call throw NumberFormatException.
        String logLevel = _configuration.getValue("logLevel");
        int levelValue = (logLevel != null) ? Integer.parseInt(logLevel) : DEFAULT_LOG_LEVEL_VALUE;
        return level >= levelValue;
    }

    protected int log(int level, String tag, String msg, Throwable throwable) {
        String logMessage = null;
        int messageLength = 0;
        if (isLoggable(tag, level)) {
            if(throwable != null) {
                // The stack trace goes after a newline, so a null msg appears as the text "null".
                logMessage = msg + "\n" + getStackTraceString(throwable);
            } else {
                logMessage = msg;
            }
            messageLength = android.util.Log.println(level, tag, logMessage);
        }
        return messageLength;
    }

    private String getStackTraceString(Throwable throwable) {
        return android.util.Log.getStackTraceString(throwable);
    }
}
