package com.bridato.syncdrive.android.ui.p2p.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.view.ProcessingDialog;

import javax.inject.Inject;

/**
 * Base of the start-up and pairing screens: roles, the way to the source's QR code or the target's
 * pairing screen, restore resumption, the policies and trial gate of the landing screen, and the
 * data-use consent.
 */
public abstract class MctAbstractStartupActivity extends ContentTransferBaseActivity {

    protected static final int SPLASH_TIME_OUT = 1000;

    /**
     * Request code of the pending-restore question, answered in the subclasses' onActivityResult.
     */
    protected static final int REQUEST_RESUME_RESTORE = 440;

    private static final String PREFS_CONSENT = "MCT_USER_CONSENT";
    private static final String TRIAL_START = "trial_start";

    @Inject
    protected DebugProperties mDebugProperties;

    protected boolean bOTGFeatureEnabled;
    protected boolean bAutoConnectEnabled;
    protected Thread resume_restoreThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readFeatures();
    }

    /**
     * A start-up screen puts the application state back to running once it is valid.
     */
    protected void onCreate(Bundle savedInstanceState, boolean isStartupScreen) {
        mResetAppStateToRunning = isStartupScreen;
        super.onCreate(savedInstanceState);
        readFeatures();
    }

    private void readFeatures() {
        bOTGFeatureEnabled = getResources().getBoolean(R.bool.otg_feature_enable);
        // Joining a network by itself is possible only for the carrier's white-listed routers.
        bAutoConnectEnabled = mRoutersList != null && !mRoutersList.isWhiteListEmpty();
    }

    protected void initPairingProcess() {
        mLog.d(TAG, "initPairingProcess()");
    }

    protected void launchClientPairingScreen() {
        startActivity(MCTQRCodeScanning.class);
    }

    protected void showNoWiFiConnection(int titleRes, int messageRes, String obj) {
    }

    /**
     * The target may pair once the device is allowed to take part in the transfer.
     */
    protected void StartDeviceAllowedScopeCheck() {
        mLog.d(TAG, "StartDeviceAllowedScopeCheck(): target %b", isTargetRole());
        launchClientPairingScreen();
    }

    /**
     * Android apps on a BlackBerry (RIM) phone reach the other phone only over Wi-Fi.
     */
    protected boolean isConnectedOnRim() {
        boolean rim = "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER) || "RIM".equalsIgnoreCase(Build.MANUFACTURER);
        if (rim && mWifiStatusProvider != null && !mWifiStatusProvider.isWifiConnected()) {
            showNoWiFiConnection(R.string.mct_network_failure_title, R.string.mct_andr_on_bb_wifi_issues_body,
                    getString(R.string.application_label));
            return false;
        }
        return true;
    }

    /**
     * The target scans the source's QR code; without the camera permission the permission screen
     * asks for it first.
     */
    protected boolean isCameraPermissionAvailable() {
        if (mPermissionManager.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            return true;
        }
        mActivityLauncher.launchPermissionActivity(this, 7, 3, true);
        return false;
    }

    /**
     * Source: the QR code on the Wi-Fi the phone is on, else on a Wi-Fi Direct group of its own.
     */
    protected void proceedWithTheSource() {
        if (mWifiStatusProvider != null && mWifiStatusProvider.isWifiConnected()) {
            startActivity(QRCodeGenerator.class);
        } else {
            startActivity(QRCodeGeneratorWifiDirect.class);
        }
    }

    /**
     * A restore that did not finish: the question about the default SMS app comes first, its
     * answer resumes the restore.
     */
    protected void restoreNotification() {
        startActivityForResult(new Intent(this, SetDefaultMessagingAppQuestionActivity.class), REQUEST_RESUME_RESTORE);
    }

    protected void resume_restoreThread() {
        resume_restoreThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mServiceInterface.resumeRestore();
                } catch (RemoteException e) {
                    mLog.e(TAG, "resumeRestore failed", e);
                }
            }
        });
    }

    protected void cleanupPreviousRestoreDetails() {
        getSharedPreferences("RESTORE_DETAILS", MODE_PRIVATE).edit().putBoolean("RESUME_RESTORE", false).apply();
    }

    /**
     * The terms and privacy links below the buttons open the policies screen.
     */
    protected void setupPolicies() {
        TextView agree = findViewById(R.id.tocAgree);
        if (agree == null) {
            return;
        }
        String terms = getString(R.string.mct_title_tos);
        String privacy = getString(R.string.mct_title_privacy);
        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.mct_policies_agree, terms, privacy));
        addPolicyLink(text, terms, "Terms");
        addPolicyLink(text, privacy, "Privacy");
        agree.setText(text);
        agree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addPolicyLink(SpannableStringBuilder text, String label, final String policy) {
        int start = text.toString().indexOf(label);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(MctAbstractStartupActivity.this, MctPoliciesWebViewActivity.class)
                        .putExtra("PolicyInfo", policy));
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The trial runs for mct_trial_period_days from the first start; after it the given views are
     * disabled and the screen says the trial has ended.
     */
    protected void applyTrialPeriod(View[] views) {
        SharedPreferences prefs = mPreferencesEndPoint.getSharedPreferences();
        long start = prefs.getLong(TRIAL_START, 0);
        long now = System.currentTimeMillis();
        if (start == 0 || start > now) {
            start = now;
            prefs.edit().putLong(TRIAL_START, start).apply();
        }
        long days = (now - start) / (24L * 60 * 60 * 1000);
        if (days >= getResources().getInteger(R.integer.mct_trial_period_days)) {
            for (View view : views) {
                view.setEnabled(false);
            }
            mDialogFactory.createGenericAlertDialog(new DialogDetails(this, DialogDetails.MessageType.INFORMATION,
                    getString(R.string.application_label), getString(R.string.mct_trial_period_ended),
                    getString(R.string.ok), null)).show();
        }
    }

    protected void showBatterySaverModeEnabled() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isPowerSaveMode()) {
            mDialogFactory.createGenericAlertDialog(new DialogDetails(this, DialogDetails.MessageType.WARNING,
                    getString(R.string.application_label), getString(R.string.mct_battery_saver_message),
                    getString(R.string.ok), null)).show();
        }
    }

    protected boolean ismctLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager == null || locationManager.isLocationEnabled();
    }

    protected void showLocationAlert() {
        DialogDetails details = new DialogDetails(this, DialogDetails.MessageType.WARNING,
                getString(R.string.application_label), getString(R.string.mct_location_off_message),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        mDialogFactory.createGenericAlertDialog(details).show();
    }

    protected void dismissProgressDialog() {
        ProcessingDialog.dismiss();
    }

    protected boolean isDcUserConsentAllowed() {
        return getSharedPreferences(PREFS_CONSENT, MODE_PRIVATE).getBoolean("dc_allowed", false);
    }

    /**
     * True once the user has answered the data-use disclosure.
     */
    protected boolean isDataUseDisclosureEnabled() {
        return getSharedPreferences(PREFS_CONSENT, MODE_PRIVATE).contains("dc_allowed");
    }

    protected void saveUserConsent(boolean allowed) {
        getSharedPreferences(PREFS_CONSENT, MODE_PRIVATE).edit().putBoolean("dc_allowed", allowed).apply();
    }

    protected void recordUserConsentSelection() {
        setAdditionalValues("UserConsent", isDcUserConsentAllowed() ? "1" : "0");
    }

    /**
     * The process was restarted into a screen other than the launcher: start again from it.
     */
    protected void doRestartApp() {
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launcher);
        finishAllActivities();
    }

    protected void finishAllActivities() {
        finishAffinity();
    }
}
