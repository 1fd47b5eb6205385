/*
 * Turns Android connectivity broadcasts into Handler messages for registered listeners. Callers
 * fetch the three receivers through the getters and register them with a Context themselves. Each
 * receiver filters on the NetworkInfo extra and drops repeats by comparing against the last value
 * it sent. It posts a Message first to the foremost handler, if one is set, and then to every
 * handler in its list. The wifi and mobile receivers share mConnHandlers and send the state name
 * as obj, with what set to 1 or 0. The interface receiver uses mStateHandlers and puts the
 * WifiManager wifi state in what.
 */
package com.bridato.syncdrive.android.model.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WifiConnectionStateListener {

    /**
     * This starting value for mPrevInterfaceState is below all of WifiManager's state constants,
     * so the first interface event always differs and is dispatched.
     */
    public static final int NULL_STATE = -1;
    public static final String MOBILE_CONNECTION_STATE_CHANGED_ACTION = "android.intent.action.SERVICE_STATE";

    private final static String LOG_TAG = "application.WifiConnectionStateListener";
    private Handler mForemostConHandler = null;
    private List<Handler> mConnHandlers = new ArrayList<Handler>();
    /**
     * Both start as null, and equalsIgnoreCase(null) is false, so the first wifi event and the
     * first mobile event are always dispatched.
     */
    private String mPrevMobileConnState = null, mPrevWifiConnState = null;
    private Handler mForemostStateHandler = null;
    private List<Handler> mStateHandlers = new ArrayList<Handler>();
    private int mPrevInterfaceState = NULL_STATE;

    private final Log mLog;
    private BroadcastReceiver mWifiConnectionListener;
    private BroadcastReceiver mMobileConnectionListener;

    @Inject
    public WifiConnectionStateListener(Log log) {
        mLog = log;
        mWifiConnectionListener = createWifiConnectionListener();
        mMobileConnectionListener = createMobileConnectionListener();
    }

    private BroadcastReceiver createWifiConnectionListener() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info == null || !info.getTypeName().equalsIgnoreCase("wifi")) {
                    return;
                }

                // Returning here leaves mPrevWifiConnState unchanged, so the first event after
                // access-point mode ends is compared with the state seen before it began.
                if (SsidGetter.getInstance().isAPModeEnabled(context, mLog)){
                    return;
                }
                mLog.d(LOG_TAG, "receive wifi change, current state=%s, old=%s", info.getState(), mPrevWifiConnState);
                // Example: CONNECTED followed by another CONNECTED sends nothing, while CONNECTED
                // followed by DISCONNECTED sends DISCONNECTED once.
                if (!info.getState().toString().equalsIgnoreCase(mPrevWifiConnState)) {
                    mLog.d(LOG_TAG, "NEW wifi state= %s", info.getState());
                    if (mForemostConHandler != null) {
                        mLog.d(LOG_TAG, "wifi send message to mForemostConHandler");
                        sendMessage(mForemostConHandler, info.getState().toString());
                    }
                    for (final Handler handler : mConnHandlers) {
                        sendMessage(handler, info.getState().toString());
                    }
                    // The previous state is updated only after every handler has been messaged, so
                    // the next comparison uses the last dispatched state.
                    mPrevWifiConnState = info.getState().toString();
                                        
                }
            }

            private void sendMessage(Handler handler, String state) {
                // Message.obtain reuses a pooled message, and setTarget plus sendToTarget queues
                // it on that handler's looper; what 1 marks a wifi event.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = state;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        };
    }

    private BroadcastReceiver createMobileConnectionListener() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.getTypeName().equalsIgnoreCase("mobile")) {
                    // ignore mobile events while the device acts as an access point
                    if (SsidGetter.getInstance().isAPModeEnabled(context, mLog)){
                        return;
                    }
                    mLog.d(LOG_TAG, "receive mobile change, current state=%s, old=%s", info.getState(), mPrevMobileConnState);
                    if (!info.getState().toString().equalsIgnoreCase(mPrevMobileConnState)) {
                        mLog.d(LOG_TAG, "NEW mobile state= %s", info.getState());
                        if (mForemostConHandler != null) {
                            // the foremost handler is not notified when the previous state was suspended
                            if (!NetworkInfo.State.SUSPENDED.toString().equalsIgnoreCase(mPrevMobileConnState)) {
                                mLog.d(LOG_TAG, "mobile send message to mForemostConHandler");
                                sendMessage(mForemostConHandler, info.getState().toString());
                            } else {
                                mLog.d(LOG_TAG, "mobile send message to mForemostConHandler - CANCELLED because prevState was: %s", mPrevMobileConnState);
                            }
                        }
                        for (final Handler handler : mConnHandlers) {
                            sendMessage(handler, info.getState().toString());
                        }
                        mPrevMobileConnState = info.getState().toString();
                                             
                    }
                }
            }

            private void sendMessage(Handler handler, String state) {
                Message msg = Message.obtain();
                // what 0 marks a mobile event, which lets a handler on mConnHandlers tell it apart
                // from a wifi event.
                msg.what = 0;
                msg.obj = state;
                msg.setTarget(handler);
                msg.sendToTarget();
            }
        };
    }

    public int getCurrentWifiInterfaceState(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns one of the WifiManager WIFI_STATE_ constants, which is the value the interface
        // receiver compares and sends.
        return wm.getWifiState();
    }

    public boolean registerConnHandler(Handler conHandler) {
        // A null handler is rejected with false, and adding the same handler twice makes it
        // receive every message twice.
        return (conHandler != null) && mConnHandlers.add(conHandler);
    }

    public boolean unregisterConnHandler(Handler conHandler) {
        // ArrayList.remove drops only the first matching entry, so a handler added twice needs two
        // calls to be removed.
        return (conHandler != null) && mConnHandlers.remove(conHandler);
    }

    public boolean registerStateHandler(Handler stateHandler) {
        return (stateHandler != null) && mStateHandlers.add(stateHandler);
    }

    public boolean unregisterStateHandler(Handler stateHandler) {
        return (stateHandler != null) && mStateHandlers.remove(stateHandler);
    }

    public BroadcastReceiver getWifiConnectionListener() {
        return mWifiConnectionListener;
    }

    public BroadcastReceiver getMobileConnectionListener() {
        return mMobileConnectionListener;
    }

    private BroadcastReceiver mInterfaceStateListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info == null || !info.getTypeName().equalsIgnoreCase("wifi")) {
                return;
            }

            // The broadcast only triggers the check; the value sent comes from WifiManager, not
            // from the NetworkInfo extra.
            int newInterfaceState = getCurrentWifiInterfaceState(context);
            if (newInterfaceState != mPrevInterfaceState) {
                if (mForemostStateHandler != null) {
                    sendMessage(mForemostStateHandler, newInterfaceState);
                }
                for (final Handler handler : mStateHandlers) {
                    sendMessage(handler, newInterfaceState);
                                       
                }
                mPrevInterfaceState = newInterfaceState;
            }
        }

        private void sendMessage(Handler handler, int msgVal) {
            Message msg = Message.obtain();
            // The wifi state travels in what and obj stays null, unlike the connection messages.
            msg.what = msgVal;
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    };

    public BroadcastReceiver getInterfaceStateListener() {
        return mInterfaceStateListener;
    }
}
