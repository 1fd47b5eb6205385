/*
 * Landing screen for the content transfer, where the user picks the sending or the receiving side.
 * It relies on members inherited from MctAbstractStartupActivity such as the logger, permission
 * helpers, dialog factory, service interface and resume thread. onCreate injects dependencies,
 * builds the two buttons and sends mode broadcasts. When a pending restore is recorded in the
 * RESTORE_DETAILS preferences, it starts the resume thread and prompts the user, and both buttons
 * then show that prompt instead of starting a new transfer. onActivityResult continues the flow
 * for request codes 7, 1 and 440.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.mct.utils.MctUtils;

public class MobileContentTransferIntro extends MctAbstractStartupActivity {

    private static final String TAG = "MCT_LandingPage";
    /**
     * Loaded in onCreate; the button listeners read it only when clicked, after onCreate has
     * assigned it.
     */
    private SharedPreferences mprefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Dependencies are injected before super.onCreate so that the base class can use them.
        SyncDriveApplication.get().getSDComponent().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_transfer_intro);
        
        setupView();

        // The battery saver check runs only on Lollipop and later.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            showBatterySaverModeEnabled();
        }

        /*
            Broadcast the mct mode
         */
        MctUpdateBroadcast.broadcastUpdate(this, 1, null, null, null);
        
        // setupView has already run at this point, but its listeners read the preferences only on
        // click, so loading them here is early enough.
        if (mprefs == null) {
            mprefs = getApplicationContext().getSharedPreferences("RESTORE_DETAILS", MODE_PRIVATE);
        }

        // Resuming needs both the resource flag and a stored RESUME_RESTORE of true; otherwise
        // ResumeRestore is recorded as "0".
        if (getResources().getBoolean(R.bool.mct_resume_restore_prompt)
                && true == mprefs.getBoolean("RESUME_RESTORE", false)) {
            resume_restoreThread();
            // The prompt is shown only when the restore manager reports that the resume was not
            // cancelled.
            if (!RestoreManager.isCancelResumeRestore()) {
                restoreNotification();
            }
        } else {
            setAdditionalValues("ResumeRestore", "0");
        }

        // In file-share mode with the feature enabled, the screen skips the buttons and goes
        // straight to the sending side.
        if (SyncDriveApplication.isFSshareMode() && getResources().getBoolean(R.bool.mct_fileshare_feature)) {
            mLog.d(TAG, "Launched as file sharing source!");
            sourceDetected();
        }

        if(!ismctLocationEnabled(this))
            showLocationAlert();
    }

    /**
     * Marks this device as not the target, broadcasts mode 4 and continues as the source.
     */
    private void sourceDetected() {
        RootActivity.setTargetRole(false);
        MctUpdateBroadcast.broadcastUpdate(
                getApplicationContext(), 4, null, null, null);
        proceedWithTheSource();
    }

    private void setupView() {
        Button fromButton = (Button) findViewById(R.id.button_from);

        fromButton.setText(R.string.mct_mode_source_button_text);
        fromButton.setEnabled(true);
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending restore takes priority: the prompt is shown instead of starting a new
                // transfer.
                if (true == mprefs.getBoolean("RESUME_RESTORE", false)) {
                    restoreNotification();
                } else {
                    // When isConnectedOnRim is false, the click does nothing further.
                    if (!isConnectedOnRim()) {
                        return;
                    }
                    sourceDetected();
                }
            }
        });

        Button toButton = (Button) findViewById(R.id.button_to);
        toButton.setText(R.string.mct_mode_target_button_text);
        toButton.setEnabled(true);
        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairing starts only when isCameraPermissionAvailable returns true.
                if(isCameraPermissionAvailable())
                    initPairingProcess();
            }
        });

        setupPolicies();

        // When the trial period resource is on, the trial rules apply to both buttons.
        if (getResources().getBoolean(R.bool.isTrialPeriodEnabled)) {
            applyTrialPeriod(new View[]{fromButton, toButton});
        }

    }

    /**
     * Runs the base pairing setup first, then applies the same pending-restore check as the source
     * button before marking this device as not the source and broadcasting mode 3.
     */
    @Override
    protected void initPairingProcess() {
        super.initPairingProcess();
        if (true == mprefs.getBoolean("RESUME_RESTORE", false)) {
            restoreNotification();
        } else {
            if (!isConnectedOnRim()) {
                return;
            }
            RootActivity.setSourceRole(false);
            MctUpdateBroadcast.broadcastUpdate(
                    getApplicationContext(), 3, null, null, null);
            if (getResources().getBoolean(R.bool.mct_enable_network_validation)) {
                // A missing Wi-Fi status provider counts as connected, so validation then goes
                // straight to the scope check.
                if (mWifiStatusProvider == null || mWifiStatusProvider.isWifiConnected()) {
                    StartDeviceAllowedScopeCheck();
                } else {
                    showNoWiFiConnection(R.string.mct_network_failure_title, R.string.mct_andr_on_bb_wifi_issues_body,
                            MctUtils.getAppsLabel(getApplicationContext()));
                }
            } else {
                launchClientPairingScreen();
            }
        }
    }

    @Override
    protected void launchClientPairingScreen() {
        // Clears the previous restore details before the base class opens the pairing screen.
        cleanupPreviousRestoreDetails();
        super.launchClientPairingScreen();
    }

    /**
     * Continues only when all mandatory permissions are granted; the data-collection consent is
     * set on the helper before its methods are rerun.
     */
    private void navigateToQRTargetScreen() {
        if (mPermissionManager.checkSelfPermissions(this, PermissionConstant.PERMISSIONS_MANDATORY)) {
            mPermissionHelper.setCollectData(isDcUserConsentAllowed());
            mPermissionHelper.reRunAllMethods();
            StartDeviceAllowedScopeCheck();
        }
    }

    /**
     * When obj is non-null, it is formatted into the message string; otherwise the plain message
     * resource is used.
     */
    @Override
    protected void showNoWiFiConnection(int titleRes, int messageRes, String obj){
        String title = getString(titleRes);
        String message = null;
        if(obj != null){
            message = getString(messageRes,obj);
        }else{
            message = getString(messageRes);
        }
        DialogDetails details = new DialogDetails(this, DialogDetails.MessageType.ERROR, title,
                message,getResources().getString(R.string.ok), null);

        details.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button only closes the dialog.
                dialog.cancel();
            }
        });
        mDialogFactory.createGenericAlertDialog(details).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 leads to the target permission path, code 1 to the scope check once mandatory
        // permissions are granted, and code 440 to resuming the restore.
        if (requestCode == 7) {
            navigateToQRTargetScreen();
        } else if (requestCode == 1) {
            if (mPermissionManager.checkSelfPermissions(this, PermissionConstant.PERMISSIONS_MANDATORY)) {
                StartDeviceAllowedScopeCheck();
            }
        } else if (requestCode == 440) { // Resume restore
            // A new resume thread is created if none exists yet or the existing one was already started.
            if (resume_restoreThread == null || resume_restoreThread.getState() != Thread.State.NEW) {
                resume_restoreThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLog.e(TAG, "resumeRestore");
                            mServiceInterface.resumeRestore();
                        } catch (RemoteException e) {
                            mLog.e(TAG, "Exception in resumeRestore", e);
                        }
                    }
                });
            }
            // The previous session id and ResumeRestore "2" are recorded before the resume starts.
            setAdditionalValues("PreviousSessionID", mprefs.getString("PreviousSessionID", ""));
            setAdditionalValues("ResumeRestore", "2");
            // Safe to start because the check above replaces any thread that is no longer NEW, and
            // starting a thread twice throws IllegalThreadStateException.
            resume_restoreThread.start();
        }
    }

    @Override
    protected Object getTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any progress dialog still showing is dismissed after the base class has been destroyed.
        dismissProgressDialog();    
    }
}
