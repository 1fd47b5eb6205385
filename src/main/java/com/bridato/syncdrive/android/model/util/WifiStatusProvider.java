/*
 * Answers network questions from the active network's capabilities. Both public checks go through
 * getActiveCapabilities, which yields null when there is no ConnectivityManager, no active network
 * or no capabilities, and every null leads to false. Only isWifiConnected writes to the log.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.minonia.util.Log;

import javax.inject.Inject;

/**
 * Tells whether the device is on Wi-Fi and whether any network reaches the internet.
 */
public class WifiStatusProvider {

    private static final String LOG_TAG = "WifiStatusProvider";

    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    private final Log mLog;

    @Inject
    public WifiStatusProvider(WifiManager wifiManager, ConnectivityManager connectivityManager,
            TelephonyManager telephonyManager, Log log, ContentResolver contentResolver) {
        mWifiManager = wifiManager;
        mConnectivityManager = connectivityManager;
        mLog = log;
    }

    /** True when Wi-Fi is on and the active network goes over it. */
    public boolean isWifiConnected() {
        // Needs both the Wi-Fi radio enabled and the active network using Wi-Fi transport. An
        // enabled radio while traffic goes over mobile data gives false, and so does a missing
        // WifiManager.
        boolean connected = mWifiManager != null && mWifiManager.isWifiEnabled()
                && hasActiveTransport(NetworkCapabilities.TRANSPORT_WIFI);
        mLog.d(LOG_TAG, "isWifiConnected: %b", connected);
        return connected;
    }

    public boolean isAnyNetworkWithInternetAvailable() {
        NetworkCapabilities capabilities = getActiveCapabilities();
        // Checks only that the active network declares the internet capability. It does not ask
        // whether the connection was validated, and it examines no network other than the active
        // one.
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    private boolean hasActiveTransport(int transport) {
        NetworkCapabilities capabilities = getActiveCapabilities();
        return capabilities != null && capabilities.hasTransport(transport);
    }

    private NetworkCapabilities getActiveCapabilities() {
        Network network = mConnectivityManager == null ? null : mConnectivityManager.getActiveNetwork();
        // getNetworkCapabilities can return null for a network that is gone by the time of the
        // second call, and the callers' null checks absorb that.
        return network == null ? null : mConnectivityManager.getNetworkCapabilities(network);
    }
}
