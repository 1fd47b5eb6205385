/*
 * Runs one runtime-permission request and reports back to its caller with RESULT_OK. onCreate
 * picks the permission set from WHICH_SCREEN; when everything is already granted, done() runs at
 * once. Otherwise onRequestPermissionsResult either finishes the screen or hands over to
 * PermissionsDenyDialog, whose listener calls come back here to ask again, re-explain a mandatory
 * denial or finish. done() also relaunches the app when FROM_ROOTACTIVITY_TO_RELAUNCH is 9.
 */
package com.bridato.syncdrive.android.ui.permission.activities;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionRequest;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

import javax.inject.Inject;

/**
 * Asks for the runtime permissions: all of them at start-up (WHICH_SCREEN 1), the mandatory ones
 * after a crash (2, then the app is relaunched), the camera before pairing (3). Denials are
 * explained by the deny dialogs; the caller gets RESULT_OK once the screen is done.
 */
public class PermissionActivity extends RootActivity implements PermissionsDialogListener {

    private static final String LOG_TAG = "PermissionActivity";
    /**
     * Request code that tells this screen's permission result apart from other results reaching
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 51;

    @Inject
    TextUtils mTextUtils;
    @Inject
    PermissionsDenyDialog mPermissionsDenyDialog;

    /**
     * Read once from WHICH_SCREEN, default 1; any value other than 2 or 3 asks for all
     * permissions.
     */
    private int mWhichScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.permission_activity);
        ((TextView) findViewById(R.id.txtDialogTitle)).setText(getString(R.string.permissions_request_message,
                getString(R.string.application_label)));
        mWhichScreen = getIntent().getIntExtra("WHICH_SCREEN", 1);
        // savedInstanceState is non-null when the screen is recreated, and then the earlier
        // request is not sent a second time.
        if (savedInstanceState == null) {
            requestPermissions();
        }
    }

    private String[] getRequestedPermissions() {
        switch (mWhichScreen) {
            case 2:
                return PermissionConstant.PERMISSIONS_MANDATORY;
            case 3:
                return new String[]{Manifest.permission.CAMERA};
            default:
                return PermissionConstant.PERMISSIONS_ALL;
        }
    }

    private void requestPermissions() {
        String[] permissions = getRequestedPermissions();
        // Everything already granted: finish without a system prompt.
        if (mPermissionManager.checkSelfPermissions(this, permissions)) {
            done();
            return;
        }
        mPermissionManager.requestPermission(this, new PermissionRequest.Builder(REQUEST_PERMISSIONS)
                .addPermissions(permissions).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded to the permission manager, whatever its request code, before
        // this screen filters for its own.
        mPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        mLog.d(LOG_TAG, "onRequestPermissionsResult(): screen %d", mWhichScreen);
        // The camera request finishes even when denied, and RESULT_OK is set then as well; screens
        // 1 and 2 finish only once their whole set is granted, else the deny dialog takes over.
        if (mWhichScreen == 3 || mPermissionManager.checkSelfPermissions(this, getRequestedPermissions())) {
            done();
        } else {
            // The third argument is false here and true when the dialog reports a mandatory denial
            // back through onMandatoryPermissionDeny.
            mPermissionsDenyDialog.handleDenyUseCases(this, this, false);
        }
    }

    private void done() {
        setResult(RESULT_OK);
        // Only the value 9 relaunches; the result is set first, then relaunchApp runs, then the
        // screen finishes.
        if (getIntent().getIntExtra("FROM_ROOTACTIVITY_TO_RELAUNCH", 0) == 9) {
            relaunchApp();
        }
        finish();
    }

    @Override
    public void onRetry() {
        // Checks again first, so a permission granted meanwhile finishes the screen without a new
        // prompt.
        requestPermissions();
    }

    @Override
    public void onMandatoryPermissionDeny() {
        mPermissionsDenyDialog.handleDenyUseCases(this, this, true);
    }

    @Override
    public void onMandatoryPermissionsGranted() {
        done();
    }

    @Override
    public void navigateOnOptionalPermissionDeny() {
        done();
    }
}
