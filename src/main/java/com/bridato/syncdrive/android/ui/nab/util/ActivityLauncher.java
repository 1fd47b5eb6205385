/*
 * Starts the permission and terms-of-service screens from a caller's Activity or Context. Dagger
 * injects it as a single instance, and it keeps no state of its own. The two constants are request
 * codes that callers pass to launchPermissionActivity.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridato.syncdrive.android.ui.p2p.activities.MctPoliciesWebViewActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.minonia.mct.sdk.Mct;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActivityLauncher {

    public static final int MANDATORY_PERMISSION_GRANTED_QRCODE_TARGET = 7;
    public static final int MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY = 3;

    @Inject
    public ActivityLauncher() {
    }

    public boolean launchActivity(Activity returnActivity, Intent targetIntent) {
        boolean activityLaunched = false;
        return activityLaunched;
    }

    /**
     * WHICH_SCREEN carries whichScreen to PermissionActivity. When waitingResponse is true, the
     * result returns to the activity's onActivityResult with requestCode; otherwise no result
     * comes back. An exception during launch is caught and logged as a warning, but only when the
     * SDK log is non-null.
     */
    public void launchPermissionActivity(Activity activity, int requestCode, int whichScreen, boolean waitingResponse) {
        try {
            Intent intent = new Intent(activity, PermissionActivity.class);
            intent.putExtra("WHICH_SCREEN", whichScreen);
            // Only requestCode 3 (MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY) adds the relaunch
            // extra; 7 or any other code sends just WHICH_SCREEN.
            if (requestCode == MANDATORY_PERMISSION_GRANTED_ROOTACTIVITY) {
                intent.putExtra("FROM_ROOTACTIVITY_TO_RELAUNCH", 9);
            }
            if (waitingResponse) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log log = Mct.getInstance().getLog();
            if (log != null) {
                log.w("ActivityLauncher", "unable to launch permission activity: ", e);
            }
        }
    }

    public void launchTermsOfService(Context context) {
        Intent intent = new Intent(context, MctPoliciesWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("PolicyInfo", "Terms");
        intent.putExtras(bundle);
        // NEW_TASK lets a non-Activity Context, such as an application context, start the screen.
        // CLEAR_TOP brings an existing instance in the task forward by finishing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
