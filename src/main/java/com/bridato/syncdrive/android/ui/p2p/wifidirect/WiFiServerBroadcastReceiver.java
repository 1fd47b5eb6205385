/*
 * Relays Wi-Fi P2P broadcasts to QRCodeGeneratorWifiDirect. A this-device change passes the
 * device's P2P address to setP2PId; a connection change asks the manager for the current group and
 * passes its network name to setP2PSsid. Any other action is only logged.
 */
package com.bridato.syncdrive.android.ui.p2p.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;

import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGeneratorWifiDirect;
import com.minonia.util.Log;

/**
 * Follows the source's Wi-Fi Direct group: the phone's P2P address and the group's network name go
 * to the QR code screen.
 */
public class WiFiServerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Same tag as QRCodeGenerator's getTag, so both log under one name.
     */
    private static final String TAG = "MCT_QRCodeSource";

    private final WifiP2pManager mManager;
    private final WifiP2pManager.Channel mChannel;
    private final QRCodeGeneratorWifiDirect mActivity;
    private final Log mLog;

    /**
     * Manager and channel are kept for requestGroupInfo, which needs both for every connection
     * change.
     */
    public WiFiServerBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel,
            QRCodeGeneratorWifiDirect activity, Log log) {
        mManager = manager;
        mChannel = channel;
        mActivity = activity;
        mLog = log;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mLog.i(TAG, "P2P-FLOW-SOURCE: WIFIDIRECT: %s", action);
        if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            // The extra may be missing, and a null device leaves the P2P id unchanged.
            WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            if (device != null) {
                mActivity.setP2PId(device.deviceAddress);
            }
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            // The answer arrives later through the listener, which gets null when no group exists;
            // the network name then stays as it was.
            mManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if (group != null) {
                        mActivity.setP2PSsid(group.getNetworkName());
                    }
                }
            });
        }
    }
}
