/*
 * Printf-style logging calls, one per priority, plus a Throwable-only warning and a switch that
 * turns logcat output on or off.
 */
package com.minonia.util;

/**
 * Logging facade: printf-style messages over android.util.Log.
 */
public interface Log {

    void d(String tag, String format, Object... args);

    void i(String tag, String format, Object... args);

    void v(String tag, String format, Object... args);

    void w(String tag, String format, Object... args);

    void w(String tag, Throwable throwable);

    void e(String tag, String format, Object... args);

    void logToLogCat(boolean enabled);
}
