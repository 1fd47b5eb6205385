/*
 * Holds one application's fields and converts them to and from JSON; the JSON constructor reads
 * the same keys that asJson writes, so a round trip keeps every field.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An installed application: label, package, version, where to get it, and its icon (may be null).
 */
public class Application implements ISettingsItem {

    private final String mName;
    private final String mPackageId;
    private final String mVersion;
    private final String mLocation;
    private final String mMarketUrl;
    private final Icon mIcon;

    public Application(String name, String packageId, String version, String location, String marketUrl, Icon icon) {
        mName = name;
        mPackageId = packageId;
        mVersion = version;
        mLocation = location;
        mMarketUrl = marketUrl;
        mIcon = icon;
    }

    /**
     * A missing string key becomes an empty string through optString; the icon is built only when
     * its key exists and otherwise stays null.
     */
    Application(JSONObject json) {
        this(json.optString("name"), json.optString("packageId"), json.optString("version"), json.optString("location"),
                json.optString("marketUrl"), json.has("icon") ? new Icon(json.optJSONObject("icon")) : null);
    }

    @Override
    public JSONObject asJson() throws JSONException {
        // putOpt skips a null icon, so an application without one has no "icon" key, which matches
        // the has check on reading.
        return new JSONObject().put("name", mName).put("packageId", mPackageId).put("version", mVersion)
                .put("location", mLocation).put("marketUrl", mMarketUrl).putOpt("icon", mIcon == null ? null : mIcon.asJson());
    }
}
