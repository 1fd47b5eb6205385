/*
 * Logging abstraction with the method set of android.util.Log. It has levels from verbose up to
 * wtf (v, d, i, w, e, wtf), each with an optional Throwable, plus isLoggable to test a tag against
 * a level before building costly messages.
 */
package com.bridato.lcc.platform;

/**
 * Logger of the platform layer, with the levels of android.util.Log.
 */
public interface Log {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable throwable);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable throwable);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable throwable);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable throwable);

    int w(String tag, Throwable throwable);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable throwable);

    int wtf(String tag, String msg);

    int wtf(String tag, Throwable throwable);

    int wtf(String tag, String msg, Throwable throwable);

    boolean isLoggable(String tag, int level);
}
