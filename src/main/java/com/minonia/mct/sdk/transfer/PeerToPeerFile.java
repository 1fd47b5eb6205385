/*
 * Pairs a peer inventory item with a path, and can be rebuilt from its JSON object form.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.p2p.containers.Item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file of the peer's inventory: its item, and the path it has (on the peer, or here once
 * received).
 */
public class PeerToPeerFile extends File {

    private final Item mItem;

    public PeerToPeerFile(Item item, String path) {
        super(path);
        mItem = item;
    }

    /** From its JSON form: "id" (the path) and "item". */
    public PeerToPeerFile(JSONObject json) throws JSONException {
        // Needs an "item" object and an "id" string; a missing key throws JSONException.
        this(new Item(json.getJSONObject("item")), json.getString("id"));
    }

    public Item getItem() {
        return mItem;
    }
}
