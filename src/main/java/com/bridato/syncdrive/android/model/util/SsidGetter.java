/*
 * Reports the Wi-Fi network name, or the device's own hotspot name while hotspot mode is on, and
 * derives a transfer-mode label from the hotspot state. getSSID takes the connected SSID without
 * quotes, then replaces it with the reflected hotspot configuration's SSID. Hotspot state comes
 * from a reflected WifiManager method, and any failure counts as off.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.minonia.util.Log;

import java.lang.reflect.Method;

public class SsidGetter {
    private static final String TAG = "SsidGetter";
    private static SsidGetter instance = null;

    public static final String DEFAULT_AP_SSID = "Device Hotspot";

    protected SsidGetter() {
    }

    public static SsidGetter getInstance() {
        if (instance == null){
            instance = new SsidGetter();
        }
        return instance;
    }

    public String getSSID(Context context, Log log) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            return getSSID(wifi, log);
        }
        // Returns an empty string when there is no WifiManager, the same as when there is no
        // connection.
        return "";
    }

    public String getSSID(WifiManager wifiManager, Log log) {
        String ssid = "";
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            ssid = info.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                // Strips all double quotes, so a reported "Home" in quotes becomes Home.
                ssid = info.getSSID().replace("\"", "");
            }
        }
        if (isAPModeEnabled(wifiManager, log)) {
            if(log != null ) {
                log.i(TAG, "isWifiApEnabled() returns true, ie " +
                        "wifiApState == WIFI_AP_STATE_ENABLED?");
            }
            Method method;
            try {
                method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                if (config != null && config.SSID != null) {
                    ssid = config.SSID.replace("\"", "");
                }
            } catch (Exception ex) {
                if (log != null) {
                    log.e(TAG, "getWifiApConfiguration", ex);
                }
                // In hotspot mode a reflection failure yields this fixed label instead of the
                // station SSID.
                ssid = DEFAULT_AP_SSID;  // use "safe" default
            }
        }
        if (log!=null && info != null) {
            // isAPModeEnabled is queried again here only for the log text.
            log.i(TAG, "full WifiInfo: SSID=%s[%s],[APmodeNEW=%s]", ssid,
                    info.toString(), (isAPModeEnabled(wifiManager, log) ? "ENABLED" : "disabled"));
        }

        return ssid;
    }

    public boolean isAPModeEnabled(Context context, Log log){
        // With no WifiManager, the null passed on makes wifi.getClass() throw, which is caught, so
        // the result is false.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return isAPModeEnabled(wifiManager, log);
    }

    public boolean isAPModeEnabled(WifiManager wifi, Log log) {

        boolean isAPModeEnabled = false;
        Method method;
        try {
            // hidden API, looked up by reflection
            method = wifi.getClass().getDeclaredMethod("isWifiApEnabled");
            // getDeclaredMethod sees only methods declared on the runtime class itself. Any
            // exception, including a null result failing to unbox, leaves false.
            isAPModeEnabled = ((Boolean)(method.invoke(wifi))).booleanValue();
        } catch (Exception ex) {
            if (log != null) {
                log.e(getClass().toString(), "isWifiApEnabled", ex);
            }
        }
        return isAPModeEnabled;
    }

    public String getTransferMode(Context context, Log log, String tag) {
        // Returns fixed_ap if context is null or the hotspot is off. Otherwise the tag "source"
        // gives HOTSPOT-S, and any other tag, including null, gives HOTSPOT-T.
        String transferMode = "fixed_ap";
        if (context != null && isAPModeEnabled(context, log)) {
            if ("source".equals(tag)) {
                transferMode = "HOTSPOT-S";
            } else {
                transferMode = "HOTSPOT-T";
            }
        }
        return transferMode;
    }
}
