/*
 * Checks that ConnectivityState and TelephonyState turn system broadcasts into listener callbacks.
 * Each step sets a shadowed system service, sends the broadcast the state object listens for, and
 * idles the main looper so the receiver runs. mEvents records the callbacks in order, and the
 * order is compared at the end.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.transport.UploadQueueState;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateListenersTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<String> mEvents = new ArrayList<>();

    /**
     * The receiver runs on the main looper, so idling right after sending makes delivery happen
     * before the next step.
     */
    private void broadcast(String action) {
        mContext.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityListenersHearWifiComingAndGoing() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at the start, which is why the expected list opens with "disconnected"
        // before any broadcast.
        shadowOf(manager).setActiveNetworkInfo(null);
        ConnectivityState state = new ConnectivityState(mContext, new LogImpl(), manager);
        state.listen();
        state.addListener(new ConnectivityState.Listener() {
            public void onConnected(int connectionType) { mEvents.add("connected " + connectionType); }
            public void onDisconnected() { mEvents.add("disconnected"); }
            public boolean isListening() { return true; }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The active network becomes a connected Wi-Fi network whose capabilities hold the Wi-Fi
        // transport.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), wifi);
        // Sent twice, yet only one "connected" is expected: an unchanged state gives no second
        // callback.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        shadowOf(manager).setActiveNetworkInfo(null);
        // Losing the network gives the second "disconnected".
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // After forget, the last broadcast must add no event.
        state.forget();
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);

        assertEquals(List.of("disconnected", "connected " + ConnectivityManager.TYPE_WIFI, "disconnected"), mEvents);
    }

    @Test
    public void telephonyListenersHearCallsStartAndEnd() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A fresh UploadQueueState is passed in; the roaming comment below depends on its pause
        // reasons being off.
        TelephonyState state = new TelephonyState(mContext, new LogImpl(), manager, new UploadQueueState());
        state.listen();
        state.addListener(new TelephonyState.Listener() {
            public void onCall() { mEvents.add("call"); }
            public void onHangup() { mEvents.add("hangup"); }
            public void onRoamingStart() { mEvents.add("roaming"); }
            public void onRoamingStop() { mEvents.add("home"); }
            public boolean isListening() { return true; }
        });
        // The expected list opens with "home", a roaming-stop callback received before any call
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        // RINGING and then IDLE give "call" and then "hangup".
        shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        shadowOf(manager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Roaming is masked while the app's own pause reasons are off, so nothing changes.
        shadowOf(manager).setIsNetworkRoaming(true);
        broadcast("android.intent.action.SERVICE_STATE");

        assertEquals(List.of("home", "hangup", "call", "hangup"), mEvents);
    }
}
