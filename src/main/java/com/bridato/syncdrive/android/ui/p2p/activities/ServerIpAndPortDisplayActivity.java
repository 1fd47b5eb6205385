/*
 * Shows the PIN from the "pin" extra that QRCodeGenerator's receiver passes on, together with this
 * phone's IP address and the network the target should join. The network reads as the hotspot
 * label while the phone's own hotspot is on, otherwise as the joined Wi-Fi network's short name.
 * Everything is set once in onCreate; the texts are not refreshed if the network changes later.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import javax.inject.Inject;

/**
 * The source shows the PIN the target asked for, with this phone's address, to be typed on the
 * target.
 */
public class ServerIpAndPortDisplayActivity extends ContentTransferBaseActivity {

    @Inject
    WifiHotSpotManager mHotSpotManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the layout and texts when the base class reports the screen has exited.
        if (getExited()) {
            return;
        }
        setContentView(R.layout.server_ip_display);
        ((TextView) findViewById(R.id.label)).setText(getString(R.string.mct_server_pin,
                getIntent().getStringExtra("pin")));
        String network = mHotSpotManager.isWifiApEnabled() ? getString(R.string.mct_hotspot)
                : mMobileContentTransferUtils.getWifiShortName(this);
        ((TextView) findViewById(R.id.txt_pending_content)).setText(getString(R.string.mct_server_address,
                mMobileContentTransferUtils.getIPAddress(), network));
    }

    @Override
    protected Object getTag() {
        return "MCT_ServerPin";
    }
}
