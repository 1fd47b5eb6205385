/*
 * Checks two Wi-Fi paths under Robolectric: connectivity broadcasts reaching the
 * WifiConnectionStateListener handlers, and SsidGetter reading the SSID and transfer mode from the
 * shadow WifiManager. The first test registers one Handler as both the connection and the state
 * handler. It registers the listener's three receivers for CONNECTIVITY_ACTION, sends five
 * broadcasts, then drains the main looper before comparing the recorded "what:obj" strings. The
 * second test only seeds the shadow WifiManager's connection info.
 */
package com.bridato.syncdrive.android.model.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectionStateListenerTest {

    /**
     * Builds a CONNECTIVITY_ACTION intent carrying a shadow NetworkInfo of the given type and
     * detailed state; the network counts as connected only for DetailedState.CONNECTED.
     */
    private static Intent connectivity(int type, NetworkInfo.DetailedState state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED);
        // Sets the private type name by reflection so that getTypeName() agrees with the type
        // number: "WIFI" for TYPE_WIFI, "MOBILE" for anything else.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void systemConnectivityBroadcastsReachTheHandlersOncePerChange() {
        Context context = RuntimeEnvironment.getApplication();
        WifiConnectionStateListener listener = new WifiConnectionStateListener(new LogImpl());
        List<String> messages = new ArrayList<String>();
        // Records each message as "what:obj", for example "1:CONNECTED" for TYPE_WIFI (1) with
        // state CONNECTED, so one list captures both handlers' output in arrival order.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what + ":" + msg.obj);
            }
        };
        listener.registerConnHandler(handler);
        listener.registerStateHandler(handler);
        context.registerReceiver(listener.getWifiConnectionListener(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
        context.registerReceiver(listener.getMobileConnectionListener(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
        context.registerReceiver(listener.getInterfaceStateListener(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);

        // The second Wi-Fi CONNECTED repeats the first and is expected to produce no message. The
        // mobile broadcast yields "0:CONNECTED" because TYPE_MOBILE is 0.
        context.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
        context.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED));
        context.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED));
        context.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED));
        // Newer systems send the broadcast without the network info
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Handler messages and broadcasts are queued on the main looper; without idling it, the
        // message list would still be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // the wifi interface state (WIFI_STATE_ENABLED) is sent once, with no object
        assertEquals(List.of("1:CONNECTED", WifiManager.WIFI_STATE_ENABLED + ":null", "0:CONNECTED", "1:DISCONNECTED"), messages);
    }

    @Test
    public void ssidAndTransferModeComeFromTheWifiConnection() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set with surrounding quotes, as the platform reports it; getSSID is expected
        // to return it without them.
        shadowOf(info).setSSID("\"Home\"");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        assertEquals("Home", SsidGetter.getInstance().getSSID(context, new LogImpl()));
        // With a Wi-Fi connection present, the transfer mode for the "source" side is expected to
        // be "fixed_ap".
        assertEquals("fixed_ap", SsidGetter.getInstance().getTransferMode(context, new LogImpl(), "source"));
    }
}
