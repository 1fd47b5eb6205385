/*
 * Holds name/value pairs and converts them from and to a JSON array of single-key objects, e.g.
 * [{"a":"1"},{"b":"2"}].
 */
package com.minonia.p2p.containers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meta data of an inventory (e.g. the sub folders of a folder request): name/value rows.
 */
public class Additional implements IJSONConstants {

    private final HashMap<String, String> mItems = new HashMap<>();

    public Additional() {
    }

    /**
     * Reads only the first key of each row; a later duplicate name overwrites an earlier one, and
     * a row with no keys makes next() throw NoSuchElementException.
     */
    public Additional(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); ++i) {
            JSONObject row = json.getJSONObject(i);
            String name = row.keys().next();
            mItems.put(name, row.getString(name));
        }
    }

    /**
     * Returns the live map, so changes made through it show up in toJson.
     */
    public Map<String, String> getItems() {
        return mItems;
    }

    /**
     * Row order follows HashMap iteration, so it can differ from the order the rows were read in.
     */
    public JSONArray toJson() throws JSONException {
        JSONArray result = new JSONArray();
        for (Map.Entry<String, String> entry : mItems.entrySet()) {
            result.put(new JSONObject().put(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
