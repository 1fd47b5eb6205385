/*
 * Stores seven bookmark columns as strings and maps each one to a JSON key of the same name; the
 * JSON constructor and asJson use matching keys.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A browser bookmark, its columns as the browser's provider gives them.
 */
public class Bookmark implements ISettingsItem {

    /**
     * Every column, counts and dates included, is kept as text exactly as it was given.
     */
    private final String mBookmark;
    private final String mCreated;
    private final String mDate;
    private final String mFavIcon;
    private final String mTitle;
    private final String mUrl;
    private final String mVisits;

    public Bookmark(String bookmark, String created, String date, String favIcon, String title, String url, String visits) {
        mBookmark = bookmark;
        mCreated = created;
        mDate = date;
        mFavIcon = favIcon;
        mTitle = title;
        mUrl = url;
        mVisits = visits;
    }

    /**
     * Absent keys read as empty strings, so a bookmark built from partial JSON gets "" rather than
     * null for those columns.
     */
    Bookmark(JSONObject json) {
        this(json.optString("bookmark"), json.optString("created"), json.optString("date"), json.optString("favIcon"),
                json.optString("title"), json.optString("url"), json.optString("visits"));
    }

    public String getBookmark() {
        return mBookmark;
    }

    public String getCreated() {
        return mCreated;
    }

    public String getDate() {
        return mDate;
    }

    public String getFavIcon() {
        return mFavIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVisits() {
        return mVisits;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        // In org.json a put with a null value removes the key, so a null title is written without
        // "title" and is read back as an empty string.
        return new JSONObject().put("bookmark", mBookmark).put("created", mCreated).put("date", mDate)
                .put("favIcon", mFavIcon).put("title", mTitle).put("url", mUrl).put("visits", mVisits);
    }
}
