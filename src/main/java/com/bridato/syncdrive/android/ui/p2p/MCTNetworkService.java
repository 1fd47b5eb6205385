/*
 * Android service that acts when it is started with the change-networks action. It turns mobile
 * data back on when a stored flag calls for it, then removes every configured Wi-Fi network whose
 * SSID is in the routers white list. Its fields are injected in onCreate from the application
 * component, so they are set before onStartCommand runs. Binding returns a local binder that
 * declares no methods, and each start returns START_NOT_STICKY, so the system does not restart the
 * service with a pending start after killing it.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.minonia.mct.sdk.net.wifi.AccessPoint;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class MCTNetworkService extends Service {

    private static final String TAG = "MCTNetworkService";

    /*
     * Binder given to clients
     */
    private final IBinder mBinder = new MCTNetworkServiceLocalBinder();

    @Inject
    Log mLog;

    @Inject
    RoutersList mRoutersList;

    @Inject
    PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    ConnectivityManager mConnectivityManager;

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so that the injected fields are already set when
        // onStartCommand reads them.
        SyncDriveApplication.get().getSDComponent().inject(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLog.d(TAG, "onStartCommand action - %s", intent.getAction());
        super.onStartCommand(intent, flags, startId);
        String action = intent.getAction();
        // The action is compared without regard to case; mobile data is handled before the Wi-Fi
        // configurations are removed.
        if (action != null && action.equalsIgnoreCase("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION")) {
            enableMobileData();
            forgetWhiteListedNetworks(mRoutersList);
        }

        // The service is not restarted with a pending start after the system kills it.
        return START_NOT_STICKY;
    }

    /*
     * Class used for the client Binder.
     */
    public class MCTNetworkServiceLocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * helper method to remove whitelisted networks from the configured Wi-Fi networks
     */
    private void forgetWhiteListedNetworks(RoutersList routerList) {
        // Returns early when there is no list or the white list is empty, so WifiManager is never
        // queried.
        if (routerList == null || routerList.isWhiteListEmpty()) {
            return;
        }

        WifiManager wifiManager;
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getConfiguredNetworks can return null, which is checked below.
        List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();

        if (wifiConfigs != null) {
            // The resource is read once, outside the loop, and passed to every AccessPoint.
            boolean mctShowError = getResources().getBoolean(R.bool.mct_enable_wifi_conn_error_text);
            for (WifiConfiguration wifiConfig : wifiConfigs) {
                // Each configuration is wrapped in an AccessPoint to get the SSID and network id
                // that are checked against the white list.
                AccessPoint ap = new AccessPoint(getApplicationContext(),
                        mLog,
                        mPreferencesEndPoint.getSharedPreferences(), mctShowError, wifiConfig);
                if (routerList.isInWhiteList(ap.getSSID())) {
                    // The network is disabled before it is removed from the configured list.
                    wifiManager.disableNetwork(ap.getNetworkId());
                    wifiManager.removeNetwork(ap.getNetworkId());
                    mLog.d(TAG, "forgetWhitelistedNetworks(): ssid: %s, networkId: %d", ap.getSSID(), ap.getNetworkId());
                }
            }
        }
    }

    private void enableMobileData() {
        // Nothing happens unless the auto-manage-data resource flag is on.
        if (getResources().getBoolean(R.bool.mct_auto_manage_data)) {
            try {
                Method setMobileDataEnabledMethod;

                // Hidden API, reached through reflection
                setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                // The method is hidden, so it must be made accessible before invoke.
                setMobileDataEnabledMethod.setAccessible(true);
                // Re-enables data only when the stored flag is set, then clears the flag so the
                // next start does not enable data again.
                if(AutoConnectionHandler.readMctDisabledData(getBaseContext())) {
                    mLog.d(TAG, "re-enablingMobileData");
                    setMobileDataEnabledMethod.invoke(mConnectivityManager, true);

                    AutoConnectionHandler.saveMctDisabledData(getBaseContext(), false);
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                mLog.e(TAG, "ERROR enableMobileData(): ", e);
            }
        }
    }
}
