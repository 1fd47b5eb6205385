/*
 * Captures the saved Wi-Fi networks into a Wifis container and recreates them on the target
 * through WifiManager, reporting progress under the wifi id. Only WPA-PSK and open networks are
 * told apart; any other kind is recorded as NONE. SSIDs and keys are stored without the
 * surrounding quotes the platform uses, and are quoted again on insert.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.Wifi;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.Log;

import java.util.List;

/**
 * The saved Wi-Fi networks: read from and added to the WifiManager's configured networks.
 */
public class WifiIO extends SettingsIO {

    public final static String ID = "wifi";
    private static final String SECURITY_PSK = "WPA_PSK";
    private static final String SECURITY_NONE = "NONE";

    private final Log mLog;
    private final WifiManager mWifiManager;
    private Wifis mWifis;

    public WifiIO(Context context, Log log) {
        this(context, log, new Wifis());
    }

    public WifiIO(Context context, Log log, Wifis wifis) {
        super(context);
        mLog = log;
        mWifis = wifis;
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void extract(ContentProgress progress) {
        mWifis = new Wifis();
        // A missing Wi-Fi service and a null network list both give an empty result that still
        // completes.
        List<WifiConfiguration> networks = mWifiManager == null ? null : mWifiManager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                // Only the WPA_PSK bit of key management decides the label; a network without that
                // bit is saved as NONE.
                boolean psk = network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                mWifis.getWifis().add(new Wifi(unquote(network.SSID), psk ? SECURITY_PSK : SECURITY_NONE,
                        unquote(network.preSharedKey)));
                progress.progress(ID, new ProgressInfo(mWifis.getWifis().size(), networks.size()));
            }
        }
        progress.complete(ID, mWifis.getWifis().size());
    }

    @Override
    public void insert(ContentProgress progress) {
        if (mWifis == null) {
            throw new IllegalArgumentException("wifis is null");
        }
        int count = 0;
        for (Wifi wifi : mWifis.getWifis()) {
            WifiConfiguration network = new WifiConfiguration();
            // The quotes that unquote stripped are added back, since WifiConfiguration expects a
            // plain SSID in double quotes.
            network.SSID = "\"" + wifi.getSsid() + "\"";
            // A PSK network with no password falls back to an open configuration.
            if (SECURITY_PSK.equals(wifi.getSecurity()) && wifi.getPassword() != null) {
                network.preSharedKey = "\"" + wifi.getPassword() + "\"";
                network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else {
                network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            // addNetwork returns -1 on failure. Failures are logged and reported per network but
            // do not stop the loop, and count grows only on success, e.g. 3 of 4 added gives
            // complete(ID, 3).
            if (mWifiManager != null && mWifiManager.addNetwork(network) != -1) {
                progress.progress(ID, new ProgressInfo(++count, mWifis.getWifis().size()));
            } else {
                mLog.w(ID, "cannot add network %s", wifi.getSsid());
                progress.error(ID, new Exception("Cannot add network " + wifi.getSsid()));
            }
        }
        progress.complete(ID, count);
    }

    private static String unquote(String value) {
        // Strips one pair of surrounding double quotes only when both ends have one and the length
        // is at least 2; e.g. "home" becomes home, while a lone quote or null comes back
        // unchanged.
        return value != null && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")
                ? value.substring(1, value.length() - 1) : value;
    }

    public Wifis getWifis() {
        return mWifis;
    }

    @Override
    public String getId() {
        return ID;
    }
}
