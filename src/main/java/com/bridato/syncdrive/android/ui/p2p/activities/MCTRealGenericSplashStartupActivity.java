/*
 * Startup splash screen that checks the process was launched properly, then waits on a background
 * thread until the transfer service is connected. The launch check reads a START_LOCATION
 * preference and resets it to 0, so a launch counts as proper only if something set it to 1
 * beforehand. Once the service is ready, an attached or newly probed USB device is switched into
 * OTG mode, and non-iOS devices are first reported as probed. The thread then opens the consent
 * screen or the intro screen and finishes the splash.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.minonia.mct.sdk.otg.OTGManager;

@SuppressLint("Registered")
public class MCTRealGenericSplashStartupActivity extends MctStartupActivity {

	/**
	 * Background thread started by startSplashDelay; it does the waiting, the OTG setup and the
	 * navigation.
	 */
	Thread SplashThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences startPrefs = this.getSharedPreferences("PROPER_START_ACTIVITY", 0);
		int startLocation = startPrefs.getInt("START_LOCATION",0);

		mLog.d(getTag().toString(), "ActivityTracer : PROPER_START_ACTIVITY : CURRENT START_LOCATION IS SET TO : " +startLocation);
		// Only the value 1 counts as proper; the default 0, used when the key is missing, counts
		// as improper.
		boolean isProperStart = (startLocation == 1) ? true : false;

		SharedPreferences.Editor prefEditor = startPrefs.edit();
		// Reset to 0 at once so the marker applies to this launch only; commit writes it
		// synchronously.
		prefEditor.putInt("START_LOCATION", 0);
		prefEditor.commit();

		mLog.d(getTag().toString(), "ActivityTracer : PROPER_START_ACTIVITY : START_LOCATION :0");
		if (!isProperStart) {
			mLog.d(getTag().toString(), "ActivityTracer : IMPROPER START detected : RESTART after process was terminated");
			doRestartApp();
		}

		Bundle extras = getIntent().getExtras();
		// Defaults to false on each launch. It becomes true only for a remind-me notification with
		// id 1234 while try-later is enabled, and that notification is then cancelled.
		mDataCollectionWrapper.getLocalCollection().getNpValues().setString("notification_launch", "false");
	    if (getResources().getBoolean(R.bool.mct_is_tryLater_enabled) && extras != null && extras.containsKey("remind_me_notification")) {
    	    int notificationId = extras.getInt("remind_me_notification");
	        if (notificationId == 1234) {
	        	mDataCollectionWrapper.getLocalCollection().getNpValues().setString("notification_launch", "true");
				NotificationManager notificationManager =
						(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
		    }
	    }
	}

	@Override
	protected Object getTag() {
		return "MCT_SplashPage";
	}

	@Override
	protected void startSplashDelay() {
		// A one-element array lets the Runnable below replace the device after probing, since
		// captured locals must be effectively final.
		final UsbDevice[] device = { SyncDriveApplication.otgDevice };
		/** Duration of wait **/
		final int SPLASH_DISPLAY_LENGTH = (device[0] != null) ? 2 : SPLASH_TIME_OUT ;
		SplashThread = new Thread(new Runnable() {
			@Override
			public void run() {
				int sleep_time = SPLASH_DISPLAY_LENGTH;
				// Loops until both mMobileContentTransfer and mServiceInterface are set, calling
				// connectToService after each sleep. Retries use half the first delay, for example
				// 2 ms and then 1 ms on each later pass. An interruption is only logged and the
				// loop continues.
				while (true) {
					try {
						Thread.sleep(sleep_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					connectToService();
					if(mMobileContentTransfer != null && mServiceInterface != null) {
						break;
					}
					sleep_time = SPLASH_DISPLAY_LENGTH/2;
				}

				if(bOTGFeatureEnabled) {
					// iOS devices get only setOTGMode; other devices are reported with
					// deviceProbedAttached first.
					if(device[0] != null && OTGManager.isiOSDevice(device[0]) ){
						try {
							mLog.d(TAG, "Found iOS Device(1): (MCTSDK-OTG)");
							OTGManager otgmanager = OTGManager.getInstance(MCTRealGenericSplashStartupActivity.this.getApplicationContext(), mLog, null);
							otgmanager.setOTGMode(device[0]);
						} catch(Exception e) {
							// Any failure during OTG setup closes all activities and exits the
							// app.
							finishAllActivities();
							SyncDrive.exit(getApplicationContext());
						}
					} else if(device[0] != null) {
						try {
							mLog.d(TAG, "Found Device(1): (MCTSDK-OTG)");
							OTGManager otgmanager = OTGManager.getInstance(MCTRealGenericSplashStartupActivity.this.getApplicationContext(), mLog, null);
							otgmanager.deviceProbedAttached(device[0]);
							otgmanager.setOTGMode(device[0]);
						} catch(Exception e) {
							finishAllActivities();
							SyncDrive.exit(getApplicationContext());
						}
					} else {
						try {
							mLog.d(TAG, "Probing Device: (MCTSDK-OTG)");
							// With no known device, this probes for one. A null result leaves OTG
							// untouched and startup continues.
							device[0] = OTGManager.isOTGDevicePluggedIn(MCTRealGenericSplashStartupActivity.this.getApplicationContext());

							if (device[0] != null) {
								if (OTGManager.isiOSDevice(device[0])) {
									mLog.d(TAG, "Found iOS Device(2): (MCTSDK-OTG)");
									OTGManager otgmanager = OTGManager.getInstance(MCTRealGenericSplashStartupActivity.this.getApplicationContext(), mLog, null);
									otgmanager.setOTGMode(device[0]);
								} else {
									mLog.d(TAG, "Found Device(2): (MCTSDK-OTG)");
									OTGManager otgmanager = OTGManager.getInstance(MCTRealGenericSplashStartupActivity.this.getApplicationContext(), mLog, null);
									otgmanager.deviceProbedAttached(device[0]);
									otgmanager.setOTGMode(device[0]);
									mDataCollectionWrapper.getLocalCollection().getOTG().setStatus("300");
								}
							}
						} catch (Exception e) {
							// A failure during probing exits the app directly.
							SyncDrive.exit(getApplicationContext());
						}
					}
				}
				// Runs on the splash thread after the wait: it opens the next screen, then closes
				// the splash.
				showUseConsent();
				finish();
			}
		});
		SplashThread.start();
	}

	protected void showUseConsent() {
		// The consent check applies in file-share mode or when the consent flag is on. For
		// example, with the flag off and no file-share content, the selection is recorded and the
		// intro opens directly.
		if ((SyncDriveApplication.fileShareContent != null && SyncDriveApplication.fileShareContent.isFileShareMode())
				|| getResources().getBoolean(R.bool.isDataCollectionUserConsentEnabled)) {
			// When the disclosure is already enabled, the consent screen is skipped and the intro
			// opens.
			if (!isDataUseDisclosureEnabled()) {
				mLog.d(TAG, "Show User Consent screen.");
				startActivity(MCTUserConsentActivity.class);
			} else {
				recordUserConsentSelection();
				startActivity(MobileContentTransferIntro.class);
			}
		} else {
			recordUserConsentSelection();
			startActivity(MobileContentTransferIntro.class);
		}
	}
}
