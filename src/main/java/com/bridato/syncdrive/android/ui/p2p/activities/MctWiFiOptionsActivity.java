/*
 * Hosts the Wi-Fi setup screens, showing either a network picker or a setup form inside one
 * fragment container. onCreate and back handling both go through replaceFragment, which first
 * makes sure coarse location permission is held, then picks the fragment with getFragmentForBundle
 * and commits it. The permission result re-enters replaceFragment, or closes the screen when the
 * permission is denied. The chosen fragment's tag is kept as an intent extra so the fragment can
 * be found again after the activity is recreated. A network that is already on the router
 * whitelist while auto-connect is on is only logged here, not shown.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionRequest;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.ui.fragments.FragmentsReplaceableInterface;
import com.minonia.mct.ui.fragments.SelectWiFiNetworkFragment;
import com.minonia.mct.ui.fragments.SetupWiFiNetworkFragment;
import com.minonia.util.Log;

public class MctWiFiOptionsActivity extends MctAbstractStartupActivity
        implements SelectWiFiNetworkFragment.SelectWiFiNetworkFragmentInterface, FragmentsReplaceableInterface {

    /**
     * Extra key for an Intent to launch when the user presses Next; the same key carries it on to
     * the picker fragment.
     */
    public static final String NEXT_BUTTON_INTENT = "next_button_intent";

    protected static final String FRAGMENT_TAG = "FRAGMENT_ID";

    protected static final String FRAGMENT_TAG_SELECT = "mct_wifi_select";

    protected static final String FRAGMENT_TAG_SETUP = "mct_wifi_setup";

    private final int REQUEST_LOCATION_PERMISSION = 11;

    /**
     * Set in onStart and cleared in onStop, so code in this package can tell whether this screen
     * is visible.
     */
    static boolean inForeground;

    private Fragment mFragment;

    private Intent mNextButtonIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports that it has exited, no layout or fragment is set up.
        if (getExited()) {
            return;
        }
        setContentView(R.layout.all_files_activity);

        setActionBarTitle(R.string.mct_wifi_options);
        mNextButtonIntent = getIntent().getParcelableExtra(NEXT_BUTTON_INTENT);
        if (findViewById(R.id.fragment_container) != null) {
            if (savedInstanceState == null) {
                Bundle savedBundle = getIntent().getExtras();
                if (savedBundle != null) {
                    // Extras without an "AP_SSID" key are discarded, so a plain launch opens the
                    // network picker.
                    if (!savedBundle.containsKey("AP_SSID")) {
                        savedBundle = null;
                    }
                }
                // Add the fragment to the 'fragment_container' FrameLayout
                replaceFragment(savedBundle);
            } else {
                // On recreation the fragment manager has already restored the fragment; it is
                // found by the tag that getFragmentForBundle saved in the intent.
                mFragment = getSupportFragmentManager().findFragmentByTag(getIntent().getStringExtra(FRAGMENT_TAG));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from the setup form returns to the picker and consumes the key; back from the
            // picker finishes the activity.
            if (replaceFragmentToSelectWiFiNetworkFragmentIfNeeded()) {
                return true;
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true whenever the picker was not current, even if replaceFragment stopped to ask for
     * permission.
     */
    protected boolean replaceFragmentToSelectWiFiNetworkFragmentIfNeeded() {
        if (!(mFragment instanceof SelectWiFiNetworkFragment)) {
            replaceFragment(null);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after the default back handling, with update code 16 and a fixed message.
        MctUpdateBroadcast.broadcastUpdate(getApplicationContext(),
                16,
                null,
                null,
                "User clicked back");
    }

    @Override
    public void replaceFragment(Bundle bundle) {
        // Without the permission, the request is started and nothing is shown yet;
        // onRequestPermissionsResult resumes the flow.
        if (!mPermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionRequest permissionRequest = new PermissionRequest.Builder(REQUEST_LOCATION_PERMISSION)
                    .addPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .build();
            mPermissionManager.requestPermission(this, permissionRequest);
            return;
        }
        // Replacing the extras keeps the intent in step with the shown fragment. A null bundle
        // clears them, which is why onCreate read mNextButtonIntent into a field.
        getIntent().replaceExtras(bundle);
        // A fragment is shown unless all four of these hold: a bundle exists, it has "AP_SSID",
        // that SSID is whitelisted, and auto-connect is enabled.
        if (bundle == null ||
                !bundle.containsKey("AP_SSID") ||
                !mRoutersList.isInWhiteList(bundle.get("AP_SSID").toString()) ||
                !bAutoConnectEnabled) {
            final Fragment wifiFragment = getFragmentForBundle(bundle);
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // The tag read here was just stored by getFragmentForBundle, so this line must follow
            // that call.
            ft.replace(R.id.fragment_container, wifiFragment, getIntent().getStringExtra(FRAGMENT_TAG));
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // The old fragment is detached in its own transaction after the replacement is
            // committed.
            if (mFragment != null) {
                // If we are trying to move from one wifi fragment to another, previous fragment should be detached
                final FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.detach(mFragment);
                ft1.commit();
            }
            mFragment = wifiFragment;
        } else {
            mLog.w(TAG, "replaceFragment(): Bundle has whilelist SSID=%s, but autoconnect here would not happen. Do it in the parent activity!",
                  bundle.get("AP_SSID").toString());
        }
    }

    @Override
    protected Object getTag() {
        return "MCT_Wifi_Options";
    }

    @Override
    public Log getLog() {
        return mLog;
    }

    /**
     * A bundle without "AP_WIFI_CONFIGURATION", for example one holding only an unlisted
     * "AP_SSID", opens the setup form. A null bundle, or one with a configuration, opens the
     * picker with the added arguments.
     */
    protected Fragment getFragmentForBundle(Bundle bundle) {
        Fragment fragment;
        if (bundle != null && !bundle.containsKey("AP_WIFI_CONFIGURATION")) {
            fragment = new SetupWiFiNetworkFragment();
            getIntent().putExtra(FRAGMENT_TAG, FRAGMENT_TAG_SETUP);
        } else {
            fragment = new SelectWiFiNetworkFragment();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable(NEXT_BUTTON_INTENT, mNextButtonIntent);
            bundle.putBoolean("mct_auto_manage_data", getResources().getBoolean(
                    R.bool.mct_auto_manage_data));
            bundle.putBoolean("mct_enable_wifi_conn_error_text", getResources().getBoolean(
                    R.bool.mct_enable_wifi_conn_error_text));
            // True only when both the cloud-fallback-only resource and the
            // always-enabled-next-button resource are true.
            bundle.putBoolean("mct_wifi_always_enabled_next_button", getResources().getBoolean(
                    R.bool.mct_cloud_fallback_only) && getResources().getBoolean(
                    R.bool.mct_wifi_always_enabled_next_button));
            getIntent().putExtra(FRAGMENT_TAG, FRAGMENT_TAG_SELECT);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * These getters expose inherited state to the fragments through the implemented interfaces.
     */
    @Override
    public AutoConnectionHandler getAutoConnectionHandler() {
        return mAutoConnectionHandler;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return mPreferencesEndPoint.getSharedPreferences();
    }

    @Override
    public RoutersList getRoutersList() {
        return mRoutersList;
    }

    @Override
    public void onNextButtonClick() {
        // The activity finishes whether or not a next intent was supplied.
        if (mNextButtonIntent != null) {
            startActivity(mNextButtonIntent);
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        inForeground = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees every result first; only the location request code is
        // handled here.
        mPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (mPermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                replaceFragment(null);
            } else {
                // On denial, the picker is recorded as the current fragment before finishing.
                mFragment = new SelectWiFiNetworkFragment();
                finish();
            }
        }
    }
}
