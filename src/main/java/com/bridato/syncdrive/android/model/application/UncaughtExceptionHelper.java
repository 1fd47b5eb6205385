/*
 * Installs a process-wide uncaught-exception handler that saves the crashing Throwable's text in
 * preferences. It then passes the crash on to whatever default handler existed when
 * registerHandler ran. A later caller can read the saved text with getPersistedThrowable and clear
 * it with removePersistedThrowable. Both of these use the same preference key as the handler.
 */
package com.bridato.syncdrive.android.model.application;

import android.text.TextUtils;

import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UncaughtExceptionHelper {

    private final Log mLog;
    private final PreferencesEndPoint mPreferencesEndPoint;

    private static final String TAG = "UncaughtExceptionHelper";
    private static final String PREF_KEY_UNCAUGHT_EXCEPTION = "uncaught_exception";

    @Inject
    public UncaughtExceptionHelper(Log log, PreferencesEndPoint preferencesEndPoint) {
        mLog = log;
        mPreferencesEndPoint = preferencesEndPoint;
    }

    public void registerHandler() {
        // The new handler captures the current default handler in its constructor, so a handler
        // installed after this call replaces this one rather than being chained to it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    private void saveUncaughtException(String throwable) {
        // Null and empty text both mean clear, and removePersistedThrowable relies on this to
        // delete the record.
        if (TextUtils.isEmpty(throwable)) {
            mLog.d(TAG, "saveUncaughtException: Removing key");
            mPreferencesEndPoint.removePreference(PREF_KEY_UNCAUGHT_EXCEPTION);
        } else {
            mLog.d(TAG, "saveUncaughtException: Saving %s", throwable);
            mPreferencesEndPoint.saveStringPreference(PREF_KEY_UNCAUGHT_EXCEPTION, throwable);
        }
    }

    public void removePersistedThrowable() {
        saveUncaughtException(null);
    }

    public String getPersistedThrowable() {
        String stacktrace = mPreferencesEndPoint.getStringPreference(PREF_KEY_UNCAUGHT_EXCEPTION);
        // An empty stored value is reported as null, so callers need only a null check.
        return TextUtils.isEmpty(stacktrace) ? null : stacktrace;
    }

    private class ExceptionHandler implements Thread.UncaughtExceptionHandler {

        // keep reference to the original handler
        final private Thread.UncaughtExceptionHandler mOriginalHandler;

        public ExceptionHandler() {
            mOriginalHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // remove references to the handler
            thread.setUncaughtExceptionHandler(null);
            Thread.setDefaultUncaughtExceptionHandler(null);
            // get the throwable description and save it in the preferences
            String stackTrace = throwable == null ? "null" : throwable.toString();
            saveUncaughtException(stackTrace);
            // set the handler back
            Thread.setDefaultUncaughtExceptionHandler(this);
            // and call the original one
            mOriginalHandler.uncaughtException(thread, throwable);
        }
    }
}
