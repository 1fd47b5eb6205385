/*
 * Typed reads and writes over one SharedPreferences. The one-argument getters carry no default, so
 * the implementation fixes what an absent key returns, and each save or remove stands alone rather
 * than sharing an editor.
 */
package com.minonia.storage.preferences;

import android.content.SharedPreferences;

/**
 * Typed access to the application's shared preferences.
 */
public interface PreferencesEndPoint {

    SharedPreferences getSharedPreferences();

    int getIntPreference(String key);

    int getIntPreference(String key, int defaultValue);

    boolean getBooleanPreference(String key);

    String getStringPreference(String key);

    void saveIntPreference(String key, int value);

    void saveLongPreference(String key, long value);

    void saveBooleanPreference(String key, boolean value);

    void saveStringPreference(String key, String value);

    void removePreference(String key);
}
