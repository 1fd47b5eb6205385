/*
 * Static wrappers that pass debug messages, with or without a throwable, straight to Android's
 * Log.d. The private constructor keeps the class from being instantiated.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics;

import android.util.Log;

/**
 * Debug logging of the cloud screens. Static, so it also works through the never-set LoggerUtil
 * fields of the views.
 */
public final class LoggerUtil {

    private LoggerUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
