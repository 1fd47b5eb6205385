/*
 * Describes one inventory entry (id, source path, server path, status, size, count and an optional
 * date) and converts it to and from a JSON object. The two public value constructors and the JSON
 * constructor all end in the private one, and each fills the fields it lacks with defaults. Only
 * the path and the count can change after construction.
 */
package com.minonia.p2p.containers;

import com.minonia.p2p.helpers.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the inventory: a media file or a standard category file ("contacts.sync"...).
 */
public class Item implements IJSONConstants {

    private final String mId;
    private String mOriginalPath;
    private final String mServerPath;
    private final String mStatus;
    private final long mSizeInBytes;
    private int mCount;
    private final Date mDate;

    /**
     * For undated entries: serverPath is empty, the date is null and the count comes from the
     * caller.
     */
    public Item(String id, String originalPath, String status, long sizeInBytes, int count) {
        this(id, originalPath, "", status, sizeInBytes, count, null);
    }

    /**
     * For a single dated file: the count is fixed at 1.
     */
    public Item(String id, String originalPath, String serverPath, String status, long sizeInBytes, Date date) {
        this(id, originalPath, serverPath, status, sizeInBytes, 1, date);
    }

    private Item(String id, String originalPath, String serverPath, String status, long sizeInBytes, int count, Date date) {
        mId = id;
        mOriginalPath = originalPath;
        mServerPath = serverPath;
        mStatus = status;
        mSizeInBytes = sizeInBytes;
        mCount = count;
        mDate = date;
    }

    /**
     * id and status are required, so a missing one throws JSONException. An absent path gives
     * null, an absent serverPath gives an empty string, size and count default to 0, and the date
     * is parsed only when its key exists.
     */
    public Item(JSONObject json) throws JSONException {
        this(json.getString("id"), json.optString("path", null), json.optString("serverPath", ""),
                json.getString("status"), json.optLong("size", 0), json.optInt("count", 0),
                json.has("date") ? Utils.toDate(json.getString("date")) : null);
    }

    public JSONObject asJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("path", mOriginalPath);
        json.put("serverPath", mServerPath);
        json.put("status", mStatus);
        json.put("size", mSizeInBytes);
        json.put("count", mCount);
        // The date is written only when it is set, which matches the has check in the reading
        // constructor.
        if (mDate != null) {
            json.put("date", Utils.fromDate(mDate));
        }
        return json;
    }

    public String getId() {
        return mId;
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public void setOriginalPath(String originalPath) {
        mOriginalPath = originalPath;
    }

    public String getServerPath() {
        return mServerPath;
    }

    public String getStatus() {
        return mStatus;
    }

    public long getSizeInBytes() {
        return mSizeInBytes;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public Date getDate() {
        return mDate;
    }
}
