/*
 * Keeps a stored data-change timestamp from pointing into the future after the clock moves back.
 */
package com.bridato.syncdrive.android.model.application;

import com.minonia.storage.preferences.PreferencesEndPoint;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the time of the last data change. When the clock is set back, that time lies in the future
 * and is brought back to the current time.
 */
@Singleton
public class TimeChange {

    public static final String PREF_KEY_DATA_CHANGE_TIME = "data_change_time";

    private final PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    public TimeChange(PreferencesEndPoint preferencesEndPoint) {
        mPreferencesEndPoint = preferencesEndPoint;
    }

    public void updateDataChangeTimeToCurrentSystemTimeIfNeeded() {
        long now = System.currentTimeMillis();
        long dataChangeTime = mPreferencesEndPoint.getSharedPreferences().getLong(PREF_KEY_DATA_CHANGE_TIME, 0L);
        // A stored 0 means the time was never saved. Example: stored 1,000,000 with now 900,000 is
        // reset to 900,000, while stored 800,000 is kept, so moving the clock forward never
        // changes it.
        if (dataChangeTime == 0L || dataChangeTime > now) {
            mPreferencesEndPoint.saveLongPreference(PREF_KEY_DATA_CHANGE_TIME, now);
        }
    }
}
