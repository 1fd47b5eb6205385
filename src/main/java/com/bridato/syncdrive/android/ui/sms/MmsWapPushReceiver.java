/*
 * Receives MMS push notifications while the app is the default SMS app and only logs each one with
 * its MIME type. Nothing is downloaded, stored or acknowledged here, so the MMS itself is not kept
 * by this receiver.
 */
package com.bridato.syncdrive.android.ui.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minonia.util.Log;
import com.minonia.util.LogImpl;

/**
 * MMS notifications delivered while the app holds the SMS role. The app has no MMS client to
 * download them with; the notification is logged.
 */
public class MmsWapPushReceiver extends BroadcastReceiver {

    private static final String TAG = "MmsWapPushReceiver";

    private final Log mLog = new LogImpl();

    @Override
    public void onReceive(Context context, Intent intent) {
        mLog.w(TAG, "MMS notification received while holding the SMS role, type %s", intent.getType());
    }
}
