/*
 * Shows the source phone's pairing data as text and as a QR bitmap, and opens the PIN screen when
 * a PIN broadcast arrives. onCreate registers the PIN receiver, may start a Wi-Fi Direct group and
 * tries a first drawing. onServiceConnected scans content and starts the server on a worker
 * thread, sets mPort and mKey, then redraws on the UI thread. setP2PId and setP2PSsid, fed by the
 * Wi-Fi Direct receiver, change the pairing data and redraw too. Nothing is drawn while mKey is
 * null, so the code appears only once the server runs, and each later change redraws it in full.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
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
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

import javax.inject.Inject;

/**
 * The source's pairing screen: a QR code (and the same pairing data as text) that the target
 * reads. When the target asks for the PIN, the PIN screen follows.
 */
public class QRCodeGenerator extends ContentTransferBaseActivity {

    /**
     * Action of the local broadcast that carries the target's PIN in its "pin" extra; mPinReceiver
     * listens for it from onCreate until onDestroy.
     */
    public static final String ACTION_SERVER_PIN = "com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY";

    @Inject
    ConnectivityState mConnectivityState;
    @Inject
    WifiHotSpotManager mHotSpotManager;

    /** The port the target finds the server on unless the pairing data names another. */
    static final int SERVER_PORT = 2935;

    /**
     * Group name from the Wi-Fi Direct receiver; while null, getPairingData falls back to the
     * joined Wi-Fi network's short name.
     */
    protected String wifiDirectSsid;
    /**
     * While null, the P2P id field of the pairing data is empty.
     */
    private String mP2PId;
    /** The session key the target needs besides the address; new for each pairing screen, set once serving. */
    private volatile String mKey;
    /**
     * Written on the worker thread in onServiceConnected and read on the UI thread, hence
     * volatile; stays SERVER_PORT when no server started.
     */
    private volatile int mPort = SERVER_PORT;

    /**
     * Passed to extractInventory; only its two error callbacks do anything, and they only log, so
     * a failed scan does not stop the server start that follows.
     */
    private final ContentProgress mScanProgress = new ContentProgress() {
        public void progress(ProgressInfo progressInfo) { }
        public void progress(String category, ProgressInfo progressInfo) { }
        public void complete() { }
        public void complete(String category, long size) { }
        public void error(Exception e) {
            mLog.w(TAG, "scan failed", e);
        }
        public void error(String category, Exception e) {
            mLog.w(TAG, "scan of " + category + " failed", e);
        }
        public void cancelled() { }
    };

    /**
     * Opens the PIN screen with the PIN copied across; a broadcast without the extra passes null
     * on.
     */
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
        // Skips all setup when the base class reports the screen has exited.
        if (getExited()) {
            return;
        }
        setContentView(R.layout.qr_code_generator);
        MCTBroadcastManager.getInstance(this).registerReceiver(mPinReceiver, new IntentFilter(ACTION_SERVER_PIN));
        // A Wi-Fi Direct group is only wanted when the phone has neither a Wi-Fi connection nor
        // its own hotspot; here startWifiDirect only logs, and a subclass may override it.
        if (!mWifiStatusProvider.isWifiConnected() && !mHotSpotManager.isWifiApEnabled()) {
            startWifiDirect();
        }
        // Usually draws nothing yet, because mKey is still null; the first real drawing comes from
        // onServiceConnected.
        showPairingCode();
    }

    /**
     * Scans this phone's content, then serves it (on the usual port, else on a free one) under this
     * screen's key; the pairing code names both.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Scanning and the server start run off the UI thread; the redraw is posted back because
        // views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Mct.getInstance().extractInventory(new File(getCacheDir(), "work").getPath(), true, false,
                            getResources().getBoolean(R.bool.mct_is_app_shortcut_enabled), null, mScanProgress);
                    // Tries the fixed port first and then port 0, so the server takes a free one;
                    // getServerPort reports the real port, which getPairingData appends whenever
                    // it differs from SERVER_PORT.
                    if (mServiceInterface.startServer(SERVER_PORT, false) || mServiceInterface.startServer(0, false)) {
                        mPort = mServiceInterface.getServerPort();
                        // Always a 16-digit decimal key: nextDouble is in [0, 1), so the key is at
                        // least 1000000000000000 and stays below 10000000000000000; e.g. 0.5 gives
                        // 1000000000000000 + 4499999999999999 = 5499999999999999.
                        String key = String.valueOf(1000000000000000L + (long) (new SecureRandom().nextDouble() * 8999999999999999L));
                        // The server gets the key before mKey is published, so a pairing code
                        // never shows a key the server is not yet using.
                        mServiceInterface.setEncryptionKey(key);
                        mKey = key;
                    }
                } catch (IOException | RemoteException e) {
                    // Errors are only logged; after an exception, or when neither port could be
                    // taken, mKey stays null and the redraw below leaves the screen without a
                    // code.
                    mLog.e(TAG, "cannot serve the content", e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPairingCode();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no PIN broadcast opens a screen from a
        // destroyed one.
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

    /**
     * Redraws on the calling thread, so callers must be on the UI thread; setP2PSsid posts its
     * redraw instead.
     */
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
     * Pairing data: this phone's address (with ":port" off the usual port), the network to join,
     * the P2P id and the session key, separated by ';'.
     */
    protected String getPairingData() {
        // E.g. address A, port 40000, network S, no P2P id and key K give "A:40000;S;;K"; on
        // SERVER_PORT it is "A;S;;K". Null names become empty fields, so each part keeps its
        // position between the ';' separators.
        String ssid = wifiDirectSsid != null ? wifiDirectSsid : mMobileContentTransferUtils.getWifiShortName(this);
        return mMobileContentTransferUtils.getIPAddress() + (mPort != SERVER_PORT ? ":" + mPort : "") + ";"
                + (ssid != null ? ssid : "") + ";" + (mP2PId != null ? mP2PId : "") + ";" + mKey;
    }

    private void showPairingCode() {
        TextView text = findViewById(R.id.qrCodeText);
        // No code before the view exists or before the server key is known.
        if (text == null || mKey == null) {
            return;
        }
        String data = getPairingData();
        text.setText(data);
        try {
            // For data too long to fit 256 modules the matrix can come out larger than requested,
            // so the bitmap takes the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 256, 256);
            // RGB_565 has no alpha channel, which black and white pixels do not need.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ((ImageView) findViewById(R.id.qrCodeImage)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the new text is shown while the image keeps its previous
            // bitmap.
            mLog.e(TAG, "QR code of %s failed", data, e);
        }
    }

    /**
     * The same tag is used by WiFiServerBroadcastReceiver for its log lines.
     */
    @Override
    protected Object getTag() {
        return "MCT_QRCodeSource";
    }
}
