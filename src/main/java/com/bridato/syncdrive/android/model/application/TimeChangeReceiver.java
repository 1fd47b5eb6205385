/*
 * The system creates this receiver outside the injection graph, so it injects itself on first use
 * and then delegates to TimeChange.
 */
package com.bridato.syncdrive.android.model.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

/**
 * On a clock or time zone change, brings the data change time in line with the new clock.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Inject
    public TimeChange mTimeChange;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection happens only when the application implements InjectedApplication; otherwise
        // mTimeChange stays null and the broadcast is ignored.
        if (mTimeChange == null && context.getApplicationContext() instanceof InjectedApplication) {
            ((InjectedApplication) context.getApplicationContext()).inject(this);
        }
        if (mTimeChange != null) {
            mTimeChange.updateDataChangeTimeToCurrentSystemTimeIfNeeded();
        }
    }
}
