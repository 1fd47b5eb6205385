/*
 * Launches a transfer with no screens. onStartCommand reads the session, QR code, mode, DSN and
 * account extras from the start intent and, only when a QR code is present, builds an MctP2PHelper
 * on a new thread named after the service, passing it this service, the application context and
 * the application. The transfer type falls back to "p2p" when that extra is absent. Every other
 * extra is passed as read, so a missing one arrives as null. The service never binds.
 */
package com.minonia.mct.android.ui.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Starts a transfer without screens: the intent carries the source's QR code data ("qr_code") and
 * the session's details; the target side then pairs and receives everything (MctP2PHelper).
 */
public class LauncherIntentService extends Service {

    /**
     * Keys of the start intent's extras; every value is read with getStringExtra, so each must be
     * put as a String.
     */
    public static final String EXTRA_SESSION_UUID = "session_uuid";
    public static final String EXTRA_SESSION_LABEL = "session_label";
    public static final String EXTRA_TRANSFER_TYPE = "transfer_type";
    public static final String EXTRA_QR_CODE = "qr_code";
    public static final String EXTRA_TRANSFER_MODE = "transfer_mode";
    public static final String EXTRA_DSN = "dsn";
    public static final String EXTRA_ACCOUNT_NAME = "account_name";
    public static final String EXTRA_ACCOUNT_ID = "account_id";

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as a restart can deliver, or an intent without a QR code starts nothing,
        // and the service only returns its start mode.
        if (intent != null && intent.hasExtra(EXTRA_QR_CODE)) {
            final String transferType = intent.hasExtra(EXTRA_TRANSFER_TYPE) ? intent.getStringExtra(EXTRA_TRANSFER_TYPE) : "p2p";
            // MctP2PHelper waits for the transfer service, so it is made off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new MctP2PHelper(LauncherIntentService.this, getApplicationContext(), getApplication(),
                            intent.getStringExtra(EXTRA_SESSION_UUID), intent.getStringExtra(EXTRA_SESSION_LABEL), transferType,
                            intent.getStringExtra(EXTRA_QR_CODE), intent.getStringExtra(EXTRA_TRANSFER_MODE), intent.getStringExtra(EXTRA_DSN),
                            intent.getStringExtra(EXTRA_ACCOUNT_NAME), intent.getStringExtra(EXTRA_ACCOUNT_ID));
                }
            }, "LauncherIntentService").start();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to call this again with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
