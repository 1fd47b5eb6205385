/*
 * Bundles the settings parts of a transfer and converts them to and from one JSON object. The JSON
 * constructor creates a part only when its key is present, and asJson leaves out any null part. A
 * part that was absent on one side therefore stays absent on the other, rather than arriving
 * empty. List parts go through the helpers of ISettingsItem, the user dictionary is a plain string
 * array, and the ringtone and notification sound are single objects.
 */
package com.minonia.p2p.containers.settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device settings a transfer carries; a part the source did not extract is null.
 */
public class Settings {

    /**
     * These fields are not final because the JSON constructor assigns only the parts it finds; the
     * others stay null.
     */
    private Applications mApplications;
    private Bookmarks mBookmarks;
    private Ringtones mRingtones;
    private UserDictionary mUserDictionary;
    private WallPapers mWallPapers;
    private Ringtone mRingtone;
    private Ringtone mNotification;
    private Wifis mWifis;

    public Settings(Applications applications, Bookmarks bookmarks, Ringtones ringtones, UserDictionary userDictionary,
                    WallPapers wallPapers, Ringtone ringtone, Ringtone notification, Wifis wifis) {
        mApplications = applications;
        mBookmarks = bookmarks;
        mRingtones = ringtones;
        mUserDictionary = userDictionary;
        mWallPapers = wallPapers;
        mRingtone = ringtone;
        mNotification = notification;
        mWifis = wifis;
    }

    public Settings(JSONObject json) throws JSONException {
        // has() tells an absent part (null) from an empty one; "applications": [] gives an
        // Applications with zero entries.
        if (json.has("applications")) {
            mApplications = new Applications();
            // getJSONArray throws JSONException when the value is not an array, and that stops the
            // whole constructor.
            mApplications.getApplications().addAll(ISettingsItem.read(json.getJSONArray("applications"), Application::new));
        }
        if (json.has("bookmarks")) {
            mBookmarks = new Bookmarks();
            mBookmarks.getBookmarks().addAll(ISettingsItem.read(json.getJSONArray("bookmarks"), Bookmark::new));
        }
        if (json.has("ringtones")) {
            mRingtones = new Ringtones();
            mRingtones.getRingtones().addAll(ISettingsItem.read(json.getJSONArray("ringtones"), Ringtone::new));
        }
        if (json.has("userDictionary")) {
            mUserDictionary = new UserDictionary();
            // Words are read straight as strings rather than through a Reader, because they have
            // no object form.
            JSONArray words = json.getJSONArray("userDictionary");
            for (int i = 0; i < words.length(); i++) {
                mUserDictionary.getWords().add(words.getString(i));
            }
        }
        if (json.has("wallpapers")) {
            mWallPapers = new WallPapers();
            mWallPapers.getWallpapers().addAll(ISettingsItem.read(json.getJSONArray("wallpapers"), Wallpaper::new));
        }
        // The single sounds follow the same presence rule; getJSONObject throws when the value is
        // not an object.
        mRingtone = json.has("ringtone") ? new Ringtone(json.getJSONObject("ringtone")) : null;
        mNotification = json.has("notification") ? new Ringtone(json.getJSONObject("notification")) : null;
        if (json.has("wifis")) {
            mWifis = new Wifis();
            mWifis.getWifis().addAll(ISettingsItem.read(json.getJSONArray("wifis"), Wifi::new));
        }
    }

    public JSONObject asJson() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null, so a missing part leaves no key, and the reader's has() checks then
        // restore null.
        json.putOpt("applications", mApplications == null ? null : ISettingsItem.asJson(mApplications.getApplications()));
        json.putOpt("bookmarks", mBookmarks == null ? null : ISettingsItem.asJson(mBookmarks.getBookmarks()));
        json.putOpt("ringtones", mRingtones == null ? null : ISettingsItem.asJson(mRingtones.getRingtones()));
        // The words become a string array, the form that the constructor's loop reads back.
        json.putOpt("userDictionary", mUserDictionary == null ? null : new JSONArray(mUserDictionary.getWords()));
        json.putOpt("wallpapers", mWallPapers == null ? null : ISettingsItem.asJson(mWallPapers.getWallpapers()));
        json.putOpt("ringtone", mRingtone == null ? null : mRingtone.asJson());
        json.putOpt("notification", mNotification == null ? null : mNotification.asJson());
        json.putOpt("wifis", mWifis == null ? null : ISettingsItem.asJson(mWifis.getWifis()));
        return json;
    }

    public Bookmarks getBookmarks() {
        return mBookmarks;
    }

    public UserDictionary getUserDictionary() {
        return mUserDictionary;
    }

    public WallPapers getWallPapers() {
        return mWallPapers;
    }

    public Wifis getWifis() {
        return mWifis;
    }
}
