/*
 * Media items are grouped in one map per type and keyed by item id, and standard items are keyed
 * by name. The synchronized readers hand out copies or key arrays instead of the live maps.
 */
package com.minonia.p2p.containers;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The inventory a source offers: media items by type and id, standard items by name, and meta
 * data. The client also keeps the inventory and share headers that came with it. The scan's
 * category threads add to it while others read it, so the maps are used under its lock.
 */
public class ItemCollection {

    /**
     * The outer LinkedHashMap keeps types in first-added order for getMediaTypes. The inner map is
     * keyed by item id, so adding an item again with the same id replaces the earlier one.
     */
    private final LinkedHashMap<String, HashMap<String, Item>> mMediaItems = new LinkedHashMap<>();
    private final LinkedHashMap<String, Item> mStandardItems = new LinkedHashMap<>();
    private Additional mAdditional = new Additional();
    private String mHeaderInventory = "";
    private boolean mSharedMode;

    public Additional getAdditional() {
        return mAdditional;
    }

    /**
     * A null argument becomes a new empty Additional, so getAdditional never returns null.
     */
    public void setAdditional(Additional additional) {
        mAdditional = additional != null ? additional : new Additional();
    }

    /**
     * The type's map is created when its first item arrives.
     */
    public synchronized void addMediaItem(Item item, String type) {
        HashMap<String, Item> items = mMediaItems.get(type);
        if (items == null) {
            items = new HashMap<>();
            mMediaItems.put(type, items);
        }
        items.put(item.getId(), item);
    }

    public synchronized String[] getMediaTypes() {
        return mMediaItems.keySet().toArray(new String[0]);
    }

    /**
     * Gives a copy, so callers can iterate it while scan threads keep adding. An unknown type
     * gives an empty map.
     */
    public synchronized HashMap<String, Item> getMediaItems(String type) {
        HashMap<String, Item> items = mMediaItems.get(type);
        return items != null ? new HashMap<>(items) : new HashMap<String, Item>();
    }

    public synchronized int getMediaCountByType(String type) {
        return getMediaItems(type).size();
    }

    /**
     * Sums across all types; for example, 3 photos and 2 videos give 5.
     */
    public synchronized int getMediaCount() {
        int count = 0;
        for (HashMap<String, Item> items : mMediaItems.values()) {
            count += items.size();
        }
        return count;
    }

    public synchronized void deleteMediaType(String type) {
        mMediaItems.remove(type);
    }

    public synchronized void deleteStandardItem(String name) {
        mStandardItems.remove(name);
    }

    public synchronized void addStandardItem(String name, Item item) {
        mStandardItems.put(name, item);
    }

    /** A standard item known only by its count. */
    public synchronized void addStandardItem(String name, int count) {
        // Goes through Item's five-argument constructor: the id is the name, the path is null, the
        // status is empty, and the size and the count both take the count. For example, 42 gives
        // size 42 and count 42.
        mStandardItems.put(name, new Item(name, null, "", count, count));
    }

    public synchronized String[] getStandardTypes() {
        return mStandardItems.keySet().toArray(new String[0]);
    }

    public synchronized Item getStandardItem(String name) {
        return mStandardItems.get(name);
    }

    /**
     * The LinkedHashMap copy keeps the insertion order, although the declared type is HashMap.
     */
    public synchronized HashMap<String, Item> getStandardItems() {
        return new LinkedHashMap<>(mStandardItems);
    }

    public String getHeaderInventory() {
        return mHeaderInventory;
    }

    public void setHeaderInventory(String headerInventory) {
        mHeaderInventory = headerInventory;
    }

    public boolean isSharedMode() {
        return mSharedMode;
    }

    public void setSharedMode(boolean sharedMode) {
        mSharedMode = sharedMode;
    }
}
