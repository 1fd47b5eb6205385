/*
 * Reports whether the phone's own Wi-Fi hotspot is on by calling WifiManager's isWifiApEnabled
 * through reflection; @Singleton makes injection share one manager app-wide.
 */
package com.bridato.syncdrive.android.ui.p2p.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.minonia.util.Log;

import java.lang.reflect.Method;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the phone is itself a Wi-Fi hotspot, which the other phone can join to pair.
 */
@Singleton
public class WifiHotSpotManager {

    private static final String TAG = "WifiHotSpotManager";

    private final Context mContext;
    private final Log mLog;

    @Inject
    public WifiHotSpotManager(Context context, Log log) {
        mContext = context;
        mLog = log;
    }

    /**
     * The hotspot state is a hidden WifiManager call; where it is missing the phone is no hotspot.
     */
    public boolean isWifiApEnabled() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // getDeclaredMethod finds the method even when it is not public, and setAccessible
            // allows the call; a missing method, refused access, a null WifiManager or a null
            // result all end in the catch and read as false.
            Method method = WifiManager.class.getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (ReflectiveOperationException | RuntimeException e) {
            mLog.d(TAG, "isWifiApEnabled(): %s", e);
            return false;
        }
    }
}
