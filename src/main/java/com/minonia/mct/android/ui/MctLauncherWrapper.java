/*
 * A process-wide singleton that starts the transfer service through an action intent limited to
 * the app's own package. It stops the service only if it started it. start first copies the
 * file-share flag last given to setFileShareContent into FileShareContent's shared instance, so
 * setFileShareContent must be called before start to take effect.
 */
package com.minonia.mct.android.ui;

import android.content.Context;
import android.content.Intent;

import com.minonia.p2p.containers.FileShareContent;

/**
 * Starts and stops the transfer SDK for the app: the transfer service runs from start until stop,
 * whatever screens bind it, in the file-share mode last set.
 */
public class MctLauncherWrapper {

    private static MctLauncherWrapper sInstance;
    private static FileShareContent sFileShareContent;
    private final Context mContext;
    private boolean mStarted;

    private MctLauncherWrapper(Context context) {
        mContext = context;
    }

    /** Only the first caller's context is kept. */
    public static synchronized MctLauncherWrapper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            sInstance = new MctLauncherWrapper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The instance made by getInstance(Context); until then, one that starts nothing. */
    public static synchronized MctLauncherWrapper getInstance() {
        // This placeholder is not stored. Its null context makes start return at once and leaves
        // stop with nothing to do.
        return sInstance != null ? sInstance : new MctLauncherWrapper(null);
    }

    public static void setFileShareContent(FileShareContent fileShareContent) {
        sFileShareContent = fileShareContent;
    }

    private Intent serviceIntent() {
        return new Intent("com.minonia.mct.sdk.TRANSFER_SERVICE").setPackage(mContext.getPackageName());
    }

    public void start() {
        if (mContext == null) {
            return;
        }
        // Both a missing content and content that is not in share mode switch share mode off.
        FileShareContent.getInstance().setFileShareMode(sFileShareContent != null && sFileShareContent.isFileShareMode());
        mContext.startService(serviceIntent());
        // Set only after startService, so stop sends a stop request only for a service this
        // instance started.
        mStarted = true;
    }

    public void stop() {
        if (mStarted) {
            mContext.stopService(serviceIntent());
            mStarted = false;
        }
    }
}
