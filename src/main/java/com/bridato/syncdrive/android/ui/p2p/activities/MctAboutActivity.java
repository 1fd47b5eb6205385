/*
 * Shows the app name and the installed version name in a single label.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;

/**
 * About the app: its name and version.
 */
public class MctAboutActivity extends ContentTransferBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_about);
        setActionBarTitle(R.string.about);
        String version = "";
        try {
            // Looks up this app's own package; the lookup throws only if that package cannot be
            // found.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label is still set, just without a version name.
            mLog.e(TAG, "no package info", e);
        }
        ((TextView) findViewById(R.id.label)).setText(getString(R.string.mct_about_version,
                getString(R.string.application_label), version));
    }

    @Override
    protected Object getTag() {
        return "MCT_About";
    }
}
