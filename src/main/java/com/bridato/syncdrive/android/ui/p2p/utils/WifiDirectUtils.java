/*
 * Keeps the previous Wi-Fi network name in one static field shared by the whole process; each
 * setPrevSSID call overwrites it, null included.
 */
package com.bridato.syncdrive.android.ui.p2p.utils;

/**
 * The Wi-Fi network the phone was on before the transfer moved it to another one.
 */
public final class WifiDirectUtils {

    private static String sPrevSSID;

    private WifiDirectUtils() {
    }

    public static void setPrevSSID(String ssid) {
        sPrevSSID = ssid;
    }
}
