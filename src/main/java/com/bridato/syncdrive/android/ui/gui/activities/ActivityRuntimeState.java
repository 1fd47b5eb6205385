/*
 * Holds two screen flags in one singleton shared by every activity. Every read and write is
 * synchronized on the instance, so callers on any thread see the latest value. Each setter logs
 * the calling activity's local class name and the new value before storing it.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;

import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Flags of the screen in front, pushed by each RootActivity on resume: whether connectivity
 * warnings may be shown and whether it is a content-transfer screen.
 */
@Singleton
public class ActivityRuntimeState {

    private static final String LOG_TAG = "ActivityRuntimeState";

    private final Log mLog;
    /**
     * Starts true, so warnings are allowed until some screen turns them off.
     */
    private boolean mAllowConnectivityWarnings = true;
    private boolean mInMctActivity = false;

    @Inject
    public ActivityRuntimeState(Log log) {
        mLog = log;
    }

    /**
     * Reads the flag under the same lock the setters use.
     */
    public synchronized boolean isConnectivityWarningAllowed() {
        return mAllowConnectivityWarnings;
    }

    public synchronized void setAllowConnectivityWarnings(Activity activity, boolean allow) {
        // activity must not be null, because its class name is logged before the flag is stored.
        mLog.d(LOG_TAG, "setAllowConnectivityWarnings(%s, %b)", activity.getLocalClassName(), allow);
        mAllowConnectivityWarnings = allow;
    }

    public synchronized void setInMctActivity(Activity activity, boolean inMctActivity) {
        mLog.d(LOG_TAG, "setInMctActivity(%s, %b)", activity.getLocalClassName(), inMctActivity);
        mInMctActivity = inMctActivity;
    }
}
