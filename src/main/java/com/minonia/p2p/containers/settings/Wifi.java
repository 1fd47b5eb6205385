/*
 * Holds one saved network's SSID, security string and password as text and converts them to and
 * from a JSON object with the keys ssid, security and password.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved Wi-Fi network: its name, security (capabilities) and password.
 */
public class Wifi implements ISettingsItem {

    private final String mSsid;
    private final String mSecurity;
    private final String mPassword;

    public Wifi(String ssid, String security, String password) {
        mSsid = ssid;
        mSecurity = security;
        mPassword = password;
    }

    /**
     * Missing keys become empty strings, so a network without a password reads back as "" rather
     * than null.
     */
    Wifi(JSONObject json) {
        this(json.optString("ssid"), json.optString("security"), json.optString("password"));
    }

    public String getSsid() {
        return mSsid;
    }

    public String getSecurity() {
        return mSecurity;
    }

    public String getPassword() {
        return mPassword;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        return new JSONObject().put("ssid", mSsid).put("security", mSecurity).put("password", mPassword);
    }
}
