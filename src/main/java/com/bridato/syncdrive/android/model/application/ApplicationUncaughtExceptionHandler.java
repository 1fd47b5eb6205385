/*
 * Chains onto the uncaught-exception handler captured at construction, so crash handling adds
 * bookkeeping without replacing the existing behaviour.
 */
package com.bridato.syncdrive.android.model.application;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.minonia.storage.preferences.PreferencesEndPoint;

/**
 * Records a crash: sets the "applicationCrashed" flag that ApiConfigManager reads on the next start
 * and moves the state to CRASHED, then hands the exception on to the previous handler.
 */
public class ApplicationUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mPreviousHandler;
    private final PreferencesEndPoint mPreferencesEndPoint;
    private final ApiConfigManager mApiConfigManager;

    public ApplicationUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previousHandler,
            ErrorListener errorListener, PreferencesEndPoint preferencesEndPoint,
            ApiConfigManager apiConfigManager) {
        mPreviousHandler = previousHandler;
        mPreferencesEndPoint = preferencesEndPoint;
        mApiConfigManager = apiConfigManager;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Recorded before delegating because the previous handler may end the process, after which
        // nothing more would run.
        mPreferencesEndPoint.saveBooleanPreference("applicationCrashed", true);
        mApiConfigManager.forceSetApplicationState(ApplicationState.CRASHED);
        // With no previous handler, the exception stops here after being recorded, and the thread
        // still ends.
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }
}
