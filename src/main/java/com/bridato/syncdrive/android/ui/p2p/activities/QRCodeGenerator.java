package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minonia.mct.sdk.MCTBroadcastManager;

import javax.inject.Inject;

/**
 * The source's pairing screen: a QR code (and the same pairing data as text) that the target
 * reads. When the target asks for the PIN, the PIN screen follows.
 */
public class QRCodeGenerator extends ContentTransferBaseActivity {

    public static final String ACTION_SERVER_PIN = "com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY";

    @Inject
    ConnectivityState mConnectivityState;
    @Inject
    WifiHotSpotManager mHotSpotManager;

    protected String wifiDirectSsid;
    private String mP2PId;

    private final BroadcastReceiver mPinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(QRCodeGenerator.this, ServerIpAndPortDisplayActivity.class)
                    .putExtra("pin", intent.getStringExtra("pin")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.qr_code_generator);
        MCTBroadcastManager.getInstance(this).registerReceiver(mPinReceiver, new IntentFilter(ACTION_SERVER_PIN));
        if (!mWifiStatusProvider.isWifiConnected() && !mHotSpotManager.isWifiApEnabled()) {
            startWifiDirect();
        }
        showPairingCode();
    }

    @Override
    protected void onDestroy() {
        MCTBroadcastManager.getInstance(this).unregisterReceiver(mPinReceiver);
        super.onDestroy();
    }

    /**
     * Hook of the source that makes its own Wi-Fi Direct group.
     */
    protected void startWifiDirect() {
        mLog.d(TAG, "startWifiDirect()");
    }

    public String getP2PId() {
        return mP2PId;
    }

    public void setP2PId(String p2PId) {
        mP2PId = p2PId;
        showPairingCode();
    }

    /**
     * The network the target must join: the Wi-Fi Direct group's name.
     */
    public void setP2PSsid(final String ssid) {
        wifiDirectSsid = ssid;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPairingCode();
            }
        });
    }

    /**
     * Pairing data: this phone's address, the network to join and the P2P id, separated by ';'.
     */
    protected String getPairingData() {
        String ssid = wifiDirectSsid != null ? wifiDirectSsid : mMobileContentTransferUtils.getWifiShortName(this);
        return mMobileContentTransferUtils.getIPAddress() + ";" + (ssid != null ? ssid : "")
                + ";" + (mP2PId != null ? mP2PId : "");
    }

    private void showPairingCode() {
        TextView text = findViewById(R.id.qrCodeText);
        if (text == null) {
            return;
        }
        String data = getPairingData();
        text.setText(data);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 256, 256);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.qrCodeImage)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            mLog.e(TAG, "QR code of %s failed", data, e);
        }
    }

    @Override
    protected Object getTag() {
        return "MCT_QRCodeSource";
    }
}
