/*
 * Checks that MCTNetworkService, started with CHANGE_NETWORKS_ACTION, removes the saved Wi-Fi
 * networks its RoutersList names and keeps the rest. The test saves two networks in the shadow
 * WifiManager, replaces the service's RoutersList after create(), and then calls onStartCommand
 * itself.
 */
package com.bridato.syncdrive.android.ui.p2p;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.minonia.mct.sdk.net.wifi.RoutersList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MCTNetworkServiceTest {

    /**
     * Wraps the SSID in double quotes, the form WifiConfiguration uses for a named network. The
     * final assertion compares against that quoted form.
     */
    private static WifiConfiguration network(String ssid) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        return configuration;
    }

    @Test
    public void networkChangeForgetsTheWhiteListedNetworksOnly() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.addNetwork(network("Store-Transfer"));
        wifiManager.addNetwork(network("Home"));
        Intent intent = new Intent("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION");
        // The service is only created here. onStartCommand is called by hand once mRoutersList has
        // been replaced, so the list below is the one it reads.
        MCTNetworkService service = Robolectric.buildService(MCTNetworkService.class, intent).create().get();
        // The whitelist is a setting (an empty array in this build); a store's list names its networks.
        service.mRoutersList = new RoutersList(new CharSequence[0], new CharSequence[] {"Store-Transfer"},
                new CharSequence[] {""});

        // Flags 0 and start id 1, as for a first plain start.
        service.onStartCommand(intent, 0, 1);

        // Of the two saved networks only Home remains, since the store list does not name it.
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        assertEquals("\"Home\"", wifiManager.getConfiguredNetworks().get(0).SSID);
    }
}
