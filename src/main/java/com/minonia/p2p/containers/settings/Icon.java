/*
 * Holds an image's MIME type, dimensions and raw bytes; the bytes travel in JSON as Base64 without
 * line breaks, encoded by asJson and decoded by the JSON constructor.
 */
package com.minonia.p2p.containers.settings;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image: its type, size and encoded bytes.
 */
public class Icon implements ISettingsItem {

    private final String mMimeType;
    private final int mWidth;
    private final int mHeight;
    private final byte[] mPixels;

    public Icon(String mimeType, int width, int height, byte[] pixels) {
        mMimeType = mimeType;
        mWidth = width;
        mHeight = height;
        mPixels = pixels;
    }

    /**
     * A missing "pixels" key decodes from an empty string and gives zero bytes; missing sizes read
     * as 0.
     */
    Icon(JSONObject json) {
        this(json.optString("mimeType"), json.optInt("width"), json.optInt("height"),
                Base64.decode(json.optString("pixels"), Base64.NO_WRAP));
    }

    public byte[] getPixels() {
        return mPixels;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        return new JSONObject().put("mimeType", mMimeType).put("width", mWidth).put("height", mHeight)
                .put("pixels", Base64.encodeToString(mPixels, Base64.NO_WRAP));
    }
}
