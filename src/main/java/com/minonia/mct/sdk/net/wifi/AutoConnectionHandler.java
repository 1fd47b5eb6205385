/*
 * Joins Wi-Fi networks after checking the carrier black list. It also keeps a flag in shared
 * preferences saying the app turned mobile data off. The flag is static and survives process
 * restarts, so saving it when data is switched off lets a later read decide whether to switch it
 * back on.
 */
package com.minonia.mct.sdk.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.minonia.util.Log;

/**
 * Joins the Wi-Fi networks the transfer uses, and remembers whether the app switched the mobile
 * data off so that it can be switched back on at the end.
 */
public class AutoConnectionHandler {

    private static final String TAG = "AutoConnectionHandler";
    private static final String PREFS = "mct_auto_connection";
    private static final String KEY_DISABLED_DATA = "mct_disabled_data";

    private final Context mContext;
    private final Log mLog;
    private final RoutersList mRoutersList;
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;

    public AutoConnectionHandler(Context context, Log log, RoutersList routersList, WifiManager wifiManager,
            ConnectivityManager connectivityManager) {
        mContext = context;
        mLog = log;
        mRoutersList = routersList;
        mWifiManager = wifiManager;
        mConnectivityManager = connectivityManager;
    }

    /**
     * True while the mobile data is off because the app turned it off.
     */
    public static boolean readMctDisabledData(Context context) {
        // Defaults to false when the flag was never saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DISABLED_DATA, false);
    }

    public static void saveMctDisabledData(Context context, boolean disabled) {
        // apply() writes in the background, but a read in the same process still sees the new
        // value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DISABLED_DATA, disabled).apply();
    }

    /**
     * Joins a known network; black-listed networks are refused.
     *
     * @return false when the network is black-listed or Wi-Fi refuses it
     */
    public boolean connect(WifiConfiguration config) {
        // Quotes are stripped so the name compares equal to the plain entries of the black list.
        String ssid = config.SSID == null ? "" : AccessPoint.removeDoubleQuotes(config.SSID);
        if (mRoutersList.isInBlackList(ssid)) {
            mLog.w(TAG, "connect(): %s is black-listed", ssid);
            return false;
        }
        // A negative id means the configuration is not saved yet, so it is added first; addNetwork
        // returns -1 on failure.
        int networkId = config.networkId >= 0 ? config.networkId : mWifiManager.addNetwork(config);
        // enableNetwork runs only for a valid id; its true argument disables the other networks so
        // this one is tried.
        boolean joined = networkId >= 0 && mWifiManager.enableNetwork(networkId, true);
        mLog.d(TAG, "connect(): %s id %d joined %b", ssid, networkId, joined);
        return joined;
    }
}
