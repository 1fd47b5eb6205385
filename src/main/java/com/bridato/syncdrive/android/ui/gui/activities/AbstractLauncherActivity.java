/*
 * Launcher activities use this base to hold back their screen setup until authentication finishes.
 * When authentication succeeds, onAuthSucceed notifies every registered app-mode listener and
 * posts mUILoadingRunnable to the UI thread. That runnable clears mWaitForAuth and passes the auth
 * stage and config flag to the subclass's setUpViews. onResume replays any UI update recorded in
 * mUiUpdateType and then resets it to NONE.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.bridato.syncdrive.android.model.Constants;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.ui.gui.fragments.OnAppModeChangedListener;

public abstract class AbstractLauncherActivity extends BaseActivity {

	private static final String LOG_TAG = "AbstractLauncherActivity";

	/**
	 * Stays true until UILoadRunnable runs with any stage other than offline-only-without-config.
	 */
	protected boolean mWaitForAuth = false;
	private UiUpdateType mUiUpdateType = UiUpdateType.NONE;
	private Runnable mOptionMenuInvalidateRunnable = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// invalidateOptionsMenu exists only from API 11, so on older platforms this runnable
			// does nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}

		}
	};

	private UILoadRunnable mUILoadingRunnable = new UILoadRunnable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getExited()) {
			return;
		}
		// This is only reached when the activity is not exiting, so an exiting launcher never
		// waits for configuration.
		mNeedsWaitForConfig = true;
	}

	@Override
	protected void onResume() {
		// OPTION_MENU only refreshes the menu, while ALL also reposts the online UI. Resetting to
		// NONE afterwards means each recorded update runs once.
		if (mUiUpdateType == UiUpdateType.OPTION_MENU) {
			runOnUiThread(mOptionMenuInvalidateRunnable);
		}
		else if (mUiUpdateType ==UiUpdateType.ALL)
		{
			runOnUiThread(mOptionMenuInvalidateRunnable);
			postAppOnlineInUiThread();
		}
		mUiUpdateType = UiUpdateType.NONE;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onAuthSucceed() {
		mLog.d(LOG_TAG, "onAuthSucceed.called");
		for (OnAppModeChangedListener listener : mOnAppModeChangedListeners) {
			listener.onAppModeChanged(Constants.AuthResponseStage.ALL_PASS,
					true);
		}
		postAppOnlineInUiThread();
	}

	protected void postAppOnlineInUiThread() {
		// One runnable instance is shared, so its fields are overwritten before each post. With
		// ALL_PASS and a loaded config, run() always takes the branch that clears mWaitForAuth.
		mUILoadingRunnable.mAuthResponseStage = Constants.AuthResponseStage.ALL_PASS;
		mUILoadingRunnable.mConfigLoaded = true;
		runOnUiThread(mUILoadingRunnable);
	}

	@Override
	protected boolean isApplicationStateValidForActivity(
			ApplicationState applicationState) {
		// Any other application state makes the activity invalid.
		return applicationState == ApplicationState.RUNNING
				|| applicationState == ApplicationState.EXITING;
	}

	protected abstract void setUpViews(
			Constants.AuthResponseStage paramConfigAuthResponseStage,
			boolean paramBoolean);

	private enum UiUpdateType {
		OPTION_MENU, ALL, NONE
	}

	private class UILoadRunnable implements Runnable {
		private Constants.AuthResponseStage mAuthResponseStage;
		private boolean mConfigLoaded;

		private UILoadRunnable() {

		}

		@Override
		public void run() {
			// Only offline-only mode with no loaded config keeps the screen blocked. setUpViews is
			// still called in that case, so subclasses must handle it.
			if ((mAuthResponseStage == Constants.AuthResponseStage.OFFLINE_MODE_ONLY)
					&& (!mConfigLoaded)) {
				mLog.d(LOG_TAG, "config not loaded, still block!");
			} else {
				mWaitForAuth = false;
			}
			setUpViews(mAuthResponseStage, mConfigLoaded);
		}
	}
}
