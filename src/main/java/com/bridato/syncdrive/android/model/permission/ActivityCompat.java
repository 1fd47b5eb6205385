/*
 * Gives callers one request path for both permission models. With runtime permissions, the system
 * prompt answers later; without them, the current grant state comes back at once through the same
 * activity callback.
 */
package com.bridato.syncdrive.android.model.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks the user for permissions when the app uses runtime permissions (target SDK 23 and up).
 * Otherwise the permissions were granted at install, and the activity gets their state at once.
 */
public class ActivityCompat {

    private final boolean mRuntimePermissions;

    public ActivityCompat(boolean runtimePermissions) {
        mRuntimePermissions = runtimePermissions;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (mRuntimePermissions) {
            activity.requestPermissions(permissions, requestCode);
            return;
        }
        // Fills one result per permission from PackageManager in the same order and calls
        // onRequestPermissionsResult before returning, so callers handle both paths in that
        // callback.
        int[] grantResults = new int[permissions.length];
        PackageManager packageManager = activity.getPackageManager();
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = packageManager.checkPermission(permissions[i], activity.getPackageName());
        }
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Always false without runtime permissions, since there is no prompt to explain.
        return mRuntimePermissions && activity.shouldShowRequestPermissionRationale(permission);
    }
}
