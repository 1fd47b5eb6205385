/*
 * Decides at startup whether the app may go on, then starts the shared launcher. onCreate injects
 * dependencies, clears previously collected pages, fetches the launcher and calls doStartupStuff.
 * That method first demands all-files access on newer Android. In normal mode it then sets the
 * target role and checks permissions, while in file-share mode it goes straight to launching. The
 * settings and permission screens report back through onActivityResult or
 * onRequestPermissionsResult, which either re-enter doStartupStuff or call launcherStart;
 * launcherStart needs theLauncher set by onCreate.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;
import com.bridato.syncdrive.android.ui.util.dialog.AlertDialogUtil;
import com.minonia.mct.android.ui.MctLauncherWrapper;
import com.minonia.p2p.containers.FileShareContent;

public class MctStartupActivity extends MctAbstractStartupActivity implements PermissionsDialogListener {
    /**
     * Null until onCreate assigns it; launcherStart dereferences it.
     */
    protected MctLauncherWrapper theLauncher = null;

 	private final Handler mHideHandler = new Handler();

     /**
      * Handled in onRequestPermissionsResult, while SETTINGS_ALL_FILES_ACCESS is handled in
      * onActivityResult.
      */
     static final int MY_PERMISSIONS_REQUEST_CODE = 99;
     static final int SETTINGS_ALL_FILES_ACCESS = 98;

     @Override
     protected Object getTag() {
         return TAG;
     }

     @Override
     public void onRequestPermissionsResult(int requestCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
         mLog.d(TAG, "onRequestPermissionsResult(): requestCode=%d", requestCode);
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         switch (requestCode) {
             case MY_PERMISSIONS_REQUEST_CODE: {
                 doStartupStuff();
                 break;
             }
         }
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLog.d(TAG, "onActivityResult(): requestCode=%d, resultCode=%d, intent=%s", requestCode, resultCode,
                (data == null ? "empty" : data.toString()));
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 is the one passed to launchPermissionActivity in doStartupStuff. The launcher
        // starts only if the mandatory permissions were granted; otherwise this method does
        // nothing further.
        if (requestCode == 7 && mPermissionManager
               .checkSelfPermissions(this, PermissionConstant.PERMISSIONS_MANDATORY)) {
            launcherStart();
        } else if (requestCode == SETTINGS_ALL_FILES_ACCESS) {
            doStartupStuff();
        }
    }

	private void launcherStart() {
        mLog.d(TAG, "launcherStart(): contactsEnabled=%b, msgEnabled=%b, callLogEnabled=%b",
                mPermissionManager.isContactsPermissionGranted(), mPermissionManager.isMessagePermissionGranted(),
                mPermissionManager.isCallLogsPermissionGranted());

		theLauncher.setFileShareContent(SyncDriveApplication.getFileShareContent());
		theLauncher.start();

        startSplashDelay();
    }

    /**
     * Empty in this class and called last in launcherStart; a subclass can override it to act once
     * the launcher has started.
     */
    protected void startSplashDelay() {
    }


    private void doStartupStuff() {
        mLog.d(TAG, "doStartupStuff(): source=%b, target=%b", isSourceRole(), isTargetRole());
        // SDK_INT above Q means API 30 or later. Without all-files access, the dialog is shown and
        // nothing else runs. Returning from settings re-enters this method, so if access is still
        // missing the dialog appears again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageManager()) {
            AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.INFORMATION
                    , mDialogFactory
                    , this
                    , getString(R.string.all_files_access)
                    , getString(R.string.all_files_access_description) + getString(R.string.application_label), null, null
                    , "OK", positiveClickListener
                    , null, false);
        } else if (!FileShareContent.getInstance().isFileShareMode()) {
            RootActivity.setTargetRole(true);
            // Starting as target drops any earlier source info, written under mSourceLock like
            // other access guarded by that lock.
            synchronized (mSourceLock) {
                mSourceInfo = null;
            }
            // First check that the necessary app permissions are granted.
            if (!mPermissionManager.checkSelfPermissions(this, PermissionConstant.PERMISSIONS_ALL)) {
                // handing over responsibility for requesting permissions and handling responses to the PermissionsActivity
                mActivityLauncher.launchPermissionActivity(this, 7, 1, true);
            } else {
                launcherStart();
            }
        } else {
            // File-share mode skips both the role change and the permission check.
            launcherStart();
        }
    }

    /**
     * The dialog's OK button opens the system all-files-access settings screen and waits for its
     * result under SETTINGS_ALL_FILES_ACCESS.
     */
    public DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);

            startActivityForResult(intent, SETTINGS_ALL_FILES_ACCESS);
        }
    };

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         // Injection comes first so mActivityLauncher and the other injected fields are set before
         // doStartupStuff can use them.
         SyncDriveApplication.get().getSDComponent().inject(this);
         super.onCreate(savedInstanceState, true);
         // don't reuse old one
         mDataCollectionWrapper.getLocalCollection().getPages().clear();

         // Fetched before doStartupStuff because that call can reach launcherStart synchronously.
         theLauncher = MctLauncherWrapper.getInstance(getApplicationContext());
         doStartupStuff();
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        // doing nothing
    }

    @Override
    public void onMandatoryPermissionDeny() {
        // These listener callbacks only log; progress after the permission screen comes through
        // onActivityResult instead.
        mLog.d(TAG, "onMandatoryPermissionDeny() - some mandatory is denied?");
    }

    @Override
    public void onMandatoryPermissionsGranted() {
        mLog.d(TAG, "onMandatoryPermissionsGranted() - all mandatory permissions are granted");
    }

    @Override
    public void navigateOnOptionalPermissionDeny() {
        // doing nothing
    }
 }
