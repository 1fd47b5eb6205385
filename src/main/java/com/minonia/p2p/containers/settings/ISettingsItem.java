/*
 * Lets every settings entry serialize itself and offers two static helpers: asJson turns a list
 * into a JSON array in list order, and read turns an array back into a list through a per-type
 * Reader such as a JSON constructor.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings entry as it travels between the devices.
 */
interface ISettingsItem {

    JSONObject asJson() throws JSONException;

    /** Makes an entry from its JSON. */
    interface Reader<T> {
        T read(JSONObject json) throws JSONException;
    }

    static JSONArray asJson(List<? extends ISettingsItem> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (ISettingsItem item : items) {
            array.put(item.asJson());
        }
        return array;
    }

    static <T> List<T> read(JSONArray array, Reader<T> reader) throws JSONException {
        List<T> items = new ArrayList<>();
        // A null array gives an empty list instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(reader.read(array.getJSONObject(i)));
        }
        return items;
    }
}
