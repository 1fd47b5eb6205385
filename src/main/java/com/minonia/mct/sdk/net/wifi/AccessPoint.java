/*
 * Read-only view of one saved WifiConfiguration, keeping its SSID without surrounding quotes and
 * its network id.
 */
package com.minonia.mct.sdk.net.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import com.minonia.util.Log;

/**
 * A Wi-Fi network the phone knows, as the Wi-Fi screens list it.
 */
public class AccessPoint {

    private static final String TAG = "AccessPoint";

    private final String mSsid;
    private final int mNetworkId;
    private final WifiConfiguration mConfig;

    public AccessPoint(Context context, Log log, SharedPreferences preferences, boolean showError,
            WifiConfiguration config) {
        mConfig = config;
        // A null SSID becomes the empty string, so getSSID never returns null.
        mSsid = config.SSID == null ? "" : removeDoubleQuotes(config.SSID);
        mNetworkId = config.networkId;
        log.d(TAG, "AccessPoint %s, id %d", mSsid, mNetworkId);
    }

    public String getSSID() {
        return mSsid;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public WifiConfiguration getConfig() {
        return mConfig;
    }

    /**
     * Strips one pair of quotes only when both ends have one: "\"Home\"" gives Home, while
     * "Home\"" and a lone quote come back unchanged. The ssid must not be null.
     */
    static String removeDoubleQuotes(String ssid) {
        int length = ssid.length();
        if (length > 1 && ssid.charAt(0) == '"' && ssid.charAt(length - 1) == '"') {
            return ssid.substring(1, length - 1);
        }
        return ssid;
    }
}
