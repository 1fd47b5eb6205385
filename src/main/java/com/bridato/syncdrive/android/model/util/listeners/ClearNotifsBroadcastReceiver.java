/*
 * Cancels every notification the app has posted whenever this receiver gets a broadcast.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on one of the application's notifications and clears them.
 */
public class ClearNotifsBroadcastReceiver extends BroadcastReceiver {

    /**
     * The intent is not read, so any broadcast routed here clears all of the app's notifications,
     * not only the one tapped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
