/*
 * Wraps the private SharedPreferences file opened once in the constructor. Every read falls back
 * to a fixed value (0, false or null) when the key is absent. Every write or removal opens its own
 * editor and commits it with apply(), which updates the in-memory values at once and writes to
 * disk asynchronously.
 */
package com.minonia.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * {@link PreferencesEndPoint} over the private SharedPreferences file of the given name.
 */
public class PreferencesEndPointImpl implements PreferencesEndPoint {

    private final SharedPreferences mSharedPreferences;

    public PreferencesEndPointImpl(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    @Override
    public int getIntPreference(String key) {
        // An absent key reads as 0, so it cannot be told from a stored 0; use the two-argument
        // form when that matters.
        return getIntPreference(key, 0);
    }

    @Override
    public int getIntPreference(String key, int defaultValue) {
        // SharedPreferences throws ClassCastException when the key holds a value of another type,
        // for example one saved through saveLongPreference.
        return mSharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public boolean getBooleanPreference(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    @Override
    public String getStringPreference(String key) {
        // Null, not an empty string, marks a missing key.
        return mSharedPreferences.getString(key, null);
    }

    @Override
    public void saveIntPreference(String key, int value) {
        // One editor per call, so saving several keys makes several separate apply() calls.
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public void saveLongPreference(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void saveBooleanPreference(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void saveStringPreference(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void removePreference(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }
}
