/*
 * Answers permission checks through ContextCompat and sends requests through ActivityCompat. The
 * activity must forward its onRequestPermissionsResult here, which keeps an in-memory set of
 * refused permissions. isShowReseletButton combines that set with the rationale flag to tell
 * whether another request can still reach the user. The set is lost with this object, so
 * afterwards every missing permission counts as not yet refused.
 */
package com.bridato.syncdrive.android.model.permission;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.minonia.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks and requests the app's runtime permissions, and remembers which ones the user has
 * refused, so that a dialog can tell whether asking again still shows the system prompt.
 */
public class PermissionManager {

    private static final String LOG_TAG = "PermissionManager";

    private final ContextCompat mContextCompat;
    private final ActivityCompat mActivityCompat;
    private final Log mLog;
    private final Context mContext;
    private final Set<String> mDeniedPermissions = new HashSet<>();

    public PermissionManager(PermissionRequestFactory permissionRequestFactory, ContextCompat contextCompat,
                             ActivityCompat activityCompat, HandlerFactory handlerFactory, Log log,
                             Context context, NotificationManager notificationManager) {
        mContextCompat = contextCompat;
        mActivityCompat = activityCompat;
        mLog = log;
        mContext = context;
    }

    public boolean checkSelfPermission(Context context, String permission) {
        return mContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty array counts as all granted.
     */
    public boolean checkSelfPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!checkSelfPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, PermissionRequest permissionRequest) {
        mLog.d(LOG_TAG, "requestPermission(): requestCode=%d", permissionRequest.getRequestCode());
        mActivityCompat.requestPermissions(activity, permissionRequest.getPermissions(),
                permissionRequest.getRequestCode());
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Bounded by both arrays, so a cancelled request that delivers empty arrays changes
        // nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // A later grant clears an earlier refusal, so the set holds only permissions
                // refused at their most recent answer.
                mDeniedPermissions.remove(permissions[i]);
            } else {
                mLog.d(LOG_TAG, "onRequestPermissionsResult(): requestCode=%d, denied %s", requestCode,
                        permissions[i]);
                mDeniedPermissions.add(permissions[i]);
            }
        }
    }

    /**
     * True while asking again can still show the system prompt for one of the missing permissions:
     * it was not refused yet, or the system still offers a rationale for it (no "don't ask again").
     */
    public boolean isShowReseletButton(Activity activity, String[] permissions) {
        // Example: a missing permission never refused gives true, and one refused while a
        // rationale is still offered gives true. One refused with no rationale ("don't ask again")
        // is skipped. Granted permissions are always skipped, so all granted gives false.
        for (String permission : permissions) {
            if (!checkSelfPermission(activity, permission) && (!mDeniedPermissions.contains(permission)
                    || mActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                return true;
            }
        }
        return false;
    }

    public boolean isContactsPermissionGranted() {
        // Uses the context given at construction, so these checks need no activity.
        return checkSelfPermissions(mContext, PermissionConstant.PERMISSIONS_CONTACTS);
    }

    public boolean isMessagePermissionGranted() {
        return checkSelfPermissions(mContext, PermissionConstant.PERMISSIONS_MESSAGES);
    }

    public boolean isCallLogsPermissionGranted() {
        return checkSelfPermissions(mContext, PermissionConstant.PERMISSIONS_CALL_LOGS);
    }
}
