/*
 * Prepares a clean start before the splash screen. It injects its two services, forces the
 * application state to running, records a start marker in shared preferences and forwards every
 * intent extra to the splash screen, then closes itself.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;

import javax.inject.Inject;

/**
 * The launcher. A start from here is a proper start: it marks it for the splash screen, lets the
 * screens run (also after a crash, whose relaunch comes here) and opens the splash screen.
 */
public class MctSplashStartupActivity extends AppCompatActivity {

    @Inject
    ActivityLauncher mActivityLauncher;
    @Inject
    ApiConfigManager mApiConfigManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the fields are set before any code that runs
        // during it.
        SyncDriveApplication.get().getSDComponent().inject(this);
        super.onCreate(savedInstanceState);
        // Forced to running, so screens that stopped after a crash can run again.
        mApiConfigManager.forceSetApplicationState(ApplicationState.RUNNING);
        // commit() writes synchronously, so the marker is stored before the splash screen starts.
        getSharedPreferences("PROPER_START_ACTIVITY", 0).edit().putInt("START_LOCATION", 1).commit();
        Intent splash = new Intent(this, MCTRealGenericSplashStartupActivity.class);
        // Copies all extras of the launching intent; with none, the splash intent starts plain.
        if (getIntent().getExtras() != null) {
            splash.putExtras(getIntent().getExtras());
        }
        startActivity(splash);
        // Finishing keeps this screen off the back stack.
        finish();
    }
}
