/*
 * Adapts a logging interface onto android.util.Log. Each leveled call that takes format arguments
 * (d, i, v, w, e) is passed to debug, which formats the message and writes it at debug level with
 * a fixed prefix, whatever level the caller asked for. json, xml and w(tag, throwable) write
 * nothing and return 0. The logcat and source settings are ignored, and token masking returns
 * null.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import com.minonia.android.util.Log;

public class MctLogImpl implements Log {

    @Override
    public int d(String s, String s1, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int w(String s, String s1, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int w(String s, String s1, Throwable throwable, Object... objects) {
        // Only tag, message and arguments reach debug, so the Throwable never appears in the
        // output.
        return debug(s, s1, objects);
    }

    @Override
    public String checkToMaskTokenInLogs(String s) {
        return null;
    }

    @Override
    public boolean getLogToLogCat() {
        return false;
    }

    @Override
    public int e(String s, String s1, Throwable throwable, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int e(String s, String s1, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int i(String s, String s1, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int json(String s, String s1) {
        return 0;
    }

    @Override
    public int v(String s, String s1, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int v(String s, String s1, Throwable throwable, Object... objects) {
        return debug(s, s1, objects);
    }

    @Override
    public int w(String s, Throwable throwable) {
        return 0;
    }

    @Override
    public void setIncludeLogSource(boolean b) {

    }

    @Override
    public void setLogToLogCat(boolean b) {

    }

    @Override
    public int xml(String s, String s1) {
        return 0;
    }

    /**
     * With null or empty args, msg is used as is, so a '%' in it is not treated as a format code.
     * Otherwise String.format applies, so ("%d files", 3) logs "MCT_CLOUD : 3 files", and a
     * pattern that does not match its arguments throws IllegalFormatException. The return value is
     * whatever Log.d returns.
     */
    public int debug(final String tag, final String msg, final Object... args) {
        String message;
        if (args == null || args.length <= 0) {
            message = msg;
        } else {
            message = String.format(msg, args);

        }
        return android.util.Log.d(tag, "MCT_CLOUD : " + message);
    }
}
