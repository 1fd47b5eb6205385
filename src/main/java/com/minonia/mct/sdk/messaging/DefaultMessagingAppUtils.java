/*
 * Wraps the system request to change the default SMS app, logging the current default before
 * asking.
 */
package com.minonia.mct.sdk.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;

import com.minonia.util.Log;

/**
 * Which app is the phone's default SMS app, and the system request to change it.
 */
public class DefaultMessagingAppUtils {

    private static final String TAG = "DefaultMessagingAppUtils";

    private final Context mContext;
    private final Log mLog;
    private final PackageManager mPackageManager;

    public DefaultMessagingAppUtils(Context context, Log log, PackageManager packageManager) {
        mContext = context;
        mLog = log;
        mPackageManager = packageManager;
    }

    /**
     * Asks the system to make packageName the default SMS app (the user confirms it).
     */
    public void changeDefaultApp(Context context, String packageName) {
        // Reads the current default through the passed context, which is used only in this log
        // line.
        mLog.d(TAG, "changeDefaultApp(): from %s to %s", Telephony.Sms.getDefaultSmsPackage(context), packageName);
        // FLAG_ACTIVITY_NEW_TASK is required when the context starting the activity is not an
        // Activity.
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no activity handles the request, the method does nothing, instead of startActivity
        // throwing ActivityNotFoundException.
        if (intent.resolveActivity(mPackageManager) != null) {
            context.startActivity(intent);
        }
    }
}
