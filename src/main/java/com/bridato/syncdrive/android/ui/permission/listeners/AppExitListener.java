/*
 * A dialog button listener that dismisses its dialog, calls SyncDrive.exit with the activity's
 * application context and finishes the activity, in that order.
 */
package com.bridato.syncdrive.android.ui.permission.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.bridato.syncdrive.android.ui.application.SyncDrive;

/**
 * Dialog button that ends the app.
 */
public class AppExitListener implements DialogInterface.OnClickListener {

    private final Activity mActivity;

    public AppExitListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is closed before its activity finishes.
        dialog.dismiss();
        SyncDrive.exit(mActivity.getApplicationContext());
        mActivity.finish();
    }
}
