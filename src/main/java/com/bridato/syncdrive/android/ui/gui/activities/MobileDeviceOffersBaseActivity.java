/*
 * Activity base between RootActivity and ContentTransferBaseActivity that declares overridable
 * hooks. At this level onCreate only defers to RootActivity, and every other hook does nothing.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.os.Bundle;
import android.os.RemoteException;

import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

public class MobileDeviceOffersBaseActivity extends RootActivity {

	protected static final String TAG = "MobileDeviceOffersBaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void doMdoStart(PreferencesEndPoint preferencesEndPoint) {

	}

	/**
	 * Always returns false here. Overrides may throw RemoteException, which callers must handle.
	 */
	protected boolean doMdoOffering() throws RemoteException {

		return false;
	}

	protected void doMdoUnregister(){

	}

	protected void doMdoRegister(DataCollectionWrapper dtcDcTracker) {
	}

	public static void setOfferingCtn(final String ctn) {
	}

	protected void launchAppFeedbackActivity() {
	}

}
