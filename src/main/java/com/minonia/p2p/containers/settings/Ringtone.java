/*
 * Describes one device sound by its title, type, duration, file location and size, and converts it
 * to and from JSON under keys named after the fields.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sound of the device: whether it is a ringtone, its title, type, and file.
 */
public class Ringtone implements ISettingsItem {

    /**
     * Settings uses this type both for list entries and for the single current ringtone and
     * notification sound.
     */
    private final boolean mIsRingtone;
    private final String mTitle;
    private final String mMimeType;
    private final int mDuration;
    private final String mLocation;
    private final long mSize;

    public Ringtone(boolean isRingtone, String title, String mimeType, int duration, String location, long size) {
        mIsRingtone = isRingtone;
        mTitle = title;
        mMimeType = mimeType;
        mDuration = duration;
        mLocation = location;
        mSize = size;
    }

    /**
     * Missing keys fall back to false, empty text and zero, so a partial object still builds.
     */
    Ringtone(JSONObject json) {
        this(json.optBoolean("isRingtone"), json.optString("title"), json.optString("mimeType"), json.optInt("duration"),
                json.optString("location"), json.optLong("size"));
    }

    @Override
    public JSONObject asJson() throws JSONException {
        return new JSONObject().put("isRingtone", mIsRingtone).put("title", mTitle).put("mimeType", mMimeType)
                .put("duration", mDuration).put("location", mLocation).put("size", mSize);
    }
}
