/*
 * Extends Icon with a screen name that is written alongside the image fields; the image part goes
 * through Icon's JSON handling unchanged.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image of a named screen ("main" is the home screen).
 */
public class Wallpaper extends Icon {

    /**
     * Not final, because the public constructor leaves it null until setName is called.
     */
    private String mName;

    public Wallpaper(String mimeType, int width, int height, byte[] pixels) {
        super(mimeType, width, height, pixels);
    }

    Wallpaper(JSONObject json) {
        super(json);
        mName = json.optString("name");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        return super.asJson().put("name", mName);
    }
}
