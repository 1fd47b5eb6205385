/*
 * Feeds system time broadcasts to TimeChangeReceiver with a TimeChange on real preferences. A
 * stored data-change time in the future is pulled back to no later than now. A time already in the
 * past is left as is.
 */
package com.bridato.syncdrive.android.model.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.storage.preferences.PreferencesEndPointImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void clockSetBackBringsTheDataChangeTimeBackButKeepsAPastOne() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesEndPoint preferences = new PreferencesEndPointImpl(context, "test");
        TimeChangeReceiver receiver = new TimeChangeReceiver();
        // The TimeChange is set straight into the receiver's field so it works on the test's
        // preferences.
        receiver.mTimeChange = new TimeChange(preferences);
        // 3600000 ms puts the stored time one hour ahead of the clock.
        long future = System.currentTimeMillis() + 3600000L;
        preferences.saveLongPreference(TimeChange.PREF_KEY_DATA_CHANGE_TIME, future);

        receiver.onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        long reset = preferences.getSharedPreferences().getLong(TimeChange.PREF_KEY_DATA_CHANGE_TIME, 0L);
        // After a time change the stored value is positive and no later than the current time.
        assertTrue(reset > 0 && reset <= System.currentTimeMillis());

        // 1000 ms after the epoch is well in the past, so nothing should move it.
        preferences.saveLongPreference(TimeChange.PREF_KEY_DATA_CHANGE_TIME, 1000L);
        receiver.onReceive(context, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // The time-zone broadcast leaves the past value unchanged.
        assertEquals(1000L, preferences.getSharedPreferences().getLong(TimeChange.PREF_KEY_DATA_CHANGE_TIME, 0L));
    }
}
