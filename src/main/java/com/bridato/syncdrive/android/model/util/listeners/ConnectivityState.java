/*
 * Tracks whether the device's active network is wifi and tells registered listeners when that
 * changes. The last known type is kept in mActiveNetworkType, with -1 meaning disconnected.
 * listen() seeds that value, then registers for connectivity broadcasts; forget() unregisters
 * them. onReceive() posts CONNECTED or DISCONNECTED through callListeners, and callListener turns
 * each Command into Listener calls. A listener added later gets the current value through
 * callNewListenerWithInitialValue.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConnectivityState extends AbstractStateReceiver {
    
    private static final String LOG_TAG = "cloud.util.listeners.ConnectivityState";
    private final Context mContext;
    /**
     * Last reported network type, or -1 when disconnected; read by callNewListenerWithInitialValue
     * and getActiveNetworkType.
     */
    private int mActiveNetworkType = -1;
    private final ConnectivityManager mConnectivityManager;
    
    @Inject
    public ConnectivityState(Context context, Log log, ConnectivityManager connectivityManager) {
        super(log);
        mLog.d(LOG_TAG, "ConnectivityState()");
        mContext = context;
        mConnectivityManager = connectivityManager;
    }
    
    @Override
    public void listen() {
        mLog.d(LOG_TAG, "listen()");
        if (mConnectivityManager != null) {
            // The starting value is set only when the active network is a connected wifi one;
            // otherwise the field keeps whatever it held, -1 on a fresh instance.
            NetworkInfo activeNetworkinfo = mConnectivityManager.getActiveNetworkInfo();
            if (activeNetworkinfo != null && activeNetworkinfo.isConnected()
                    && activeNetworkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                mActiveNetworkType = activeNetworkinfo.getType();
            }
        }
        // The seed is taken before registering, so the first broadcast compares against a real
        // starting value.
        MCTBroadcastManager.getInstance(mContext).registerReceiverGlobal(this, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }
    
    @Override
    public void forget() {
        mLog.d(LOG_TAG, "forget()");
        MCTBroadcastManager.getInstance(mContext).unregisterReceiverGlobal(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mLog.d(LOG_TAG, "> onReceive(%s)", action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Only a wifi network counts as connected; anything else is reported as disconnected
            if (isWifiNetworkAvailable()) {
                int activeNetworkType = getConnectionType();
                mLog.d(LOG_TAG, "activeNetworkType=%d", activeNetworkType);

                // Notifies only on a change: from -1, a wifi broadcast posts CONNECTED with
                // TYPE_WIFI, and a second identical broadcast posts nothing.
                if (mActiveNetworkType != activeNetworkType) {
                    mLog.d(LOG_TAG, "network change: %d-->%d", mActiveNetworkType, activeNetworkType);
                    mActiveNetworkType = activeNetworkType;
                    callListeners(Command.CONNECTED, Integer.valueOf(activeNetworkType));
                }
            } else {
                // Unlike the connected branch there is no change check, so listeners hear
                // DISCONNECTED on each non-wifi broadcast, even when the value is already -1.
                mLog.d(LOG_TAG, "network change: %d--> -1", mActiveNetworkType);
                mActiveNetworkType = -1;
                callListeners(Command.DISCONNECTED, null);
            }
        }
        mLog.d(LOG_TAG, "< onReceive()");
    }
    
    /**
     * Returns true only when there is an active network whose capabilities include the wifi
     * transport; a missing network or missing capabilities yields false.
     */
    private boolean isWifiNetworkAvailable() {
        boolean isWifiConnected = false;
        NetworkCapabilities capabilities = null;
        Network network = mConnectivityManager.getActiveNetwork();
        if (network == null) {
            return isWifiConnected;
        }
        capabilities = mConnectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return isWifiConnected;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            isWifiConnected = true;
        }
        return isWifiConnected;
    }
    
    /**
     * Maps the active network's transport to TYPE_WIFI or TYPE_MOBILE; with no manager, no
     * capabilities or neither transport, the starting value 2 is returned.
     */
    private int getConnectionType() {
        int connType = 2;

        if (mConnectivityManager != null) {
            NetworkCapabilities capabilities = null;
            Network network = mConnectivityManager.getActiveNetwork();
            capabilities = mConnectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    connType = ConnectivityManager.TYPE_WIFI;
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    connType = ConnectivityManager.TYPE_MOBILE;
                }
            }
        }

        return connType;
    }

    
    /**
     * CONNECTED is posted with an Integer network type, DISCONNECTED with a null argument.
     */
    public static enum Command {
        CONNECTED, DISCONNECTED
    }

    public static interface Listener extends StateListener {
        public void onConnected(int connectionType);
        public void onDisconnected();
    }

    @Override
    protected void callNewListenerWithInitialValue(StateListener listener) {
        // Any negative value counts as disconnected, so a new listener gets onDisconnected instead
        // of a type.
        if (mActiveNetworkType < 0) { // disconnected
            ((Listener) listener).onDisconnected();
        } else {
            ((Listener) listener).onConnected(mActiveNetworkType);
        }
    }

    /**
     * may be useful for case, when You need to know active network type
     * without creating new listener
     * 
     * @return the active network type, or -1 when disconnected
     */
    public int getActiveNetworkType() {
        return mActiveNetworkType;
    }

    @Override
    protected void callListener(StateListener listener, Object cmd, Object args) {
        switch ((Command) cmd) {
            case CONNECTED:
                // A CONNECTED command with a null argument reaches no listener method at all.
                if (args != null) {
                    int connectionType = ((Integer) args).intValue();
                    ((Listener) listener).onConnected(connectionType);    
                }
                
                break;
            case DISCONNECTED:
                ((Listener) listener).onDisconnected();
                break;
        }
    }
    
    
}
