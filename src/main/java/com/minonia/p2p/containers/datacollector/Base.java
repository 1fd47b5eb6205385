/*
 * Keeps every column as a string. The typed set overloads convert ints with String.valueOf and
 * dates through Utils.fromDate before storing them. asJson writes the row out and load reads one
 * back. The package-private stamp lets a collection write shared columns into every row.
 */
package com.minonia.p2p.containers.datacollector;

import com.minonia.p2p.helpers.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a data collection table: column name to value. getData gives a copy.
 */
public class Base {

    protected final Map<String, String> mData = new LinkedHashMap<>();

    public Map<String, String> getData() {
        // The copy is a HashMap, so unlike mData it loses the column order.
        return new HashMap<>(mData);
    }

    public void clear() {
        mData.clear();
    }

    /** A null value removes the column. */
    protected void set(String key, String value) {
        if (value == null) {
            mData.remove(key);
        } else {
            mData.put(key, value);
        }
    }

    /**
     * Unlike the String form, the int form never removes the column.
     */
    protected void set(String key, int value) {
        mData.put(key, String.valueOf(value));
    }

    protected void set(String key, Date value) {
        set(key, value == null ? null : Utils.fromDate(value));
    }

    public void setSessionId(String sessionId) {
        set("session_id", sessionId);
    }

    public void setOpCo(String opCo) {
        set("opco", opCo);
    }

    public void setOrigin(String origin) {
        set("origin", origin);
    }

    /** Writes the same value into the row, as the row's owner stamps its rows. */
    void stamp(String key, String value) {
        // A null value is skipped, so stamping leaves an existing column in place instead of
        // removing it.
        if (value != null) {
            mData.put(key, value);
        }
    }

    public JSONObject asJson() throws JSONException {
        return new JSONObject(mData);
    }

    void load(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // JSON nulls are skipped and every other value is stored as its string form; for
            // example, 5 becomes "5". Columns already present but absent from the JSON stay as
            // they are.
            if (!json.isNull(key)) {
                mData.put(key, json.optString(key));
            }
        }
    }

    @Override
    public String toString() {
        return mData.toString();
    }
}
