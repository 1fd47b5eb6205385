/*
 * Splits a connection string at its first '|' into a server URL and an app key. It also keeps the
 * context that Countly is initialised with.
 */
package com.minonia.android.instrumentation.countly;

import android.content.Context;

/**
 * Where Countly reports to, from a connection setting "serverUrl|appKey".
 */
public class CountlyConfiguration {

    private final Context mContext;
    private final String mServerUrl;
    private final String mAppKey;

    public CountlyConfiguration(Context context, String connection) {
        mContext = context;
        // Only the first '|' splits the string, so "host|k1|x" gives the URL "host" and the key
        // "k1|x". A string with no '|' becomes the URL in full.
        int separator = connection.indexOf('|');
        mServerUrl = separator < 0 ? connection : connection.substring(0, separator);
        mAppKey = separator < 0 ? "" : connection.substring(separator + 1);
    }

    public Context getContext() {
        return mContext;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
