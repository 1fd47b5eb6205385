package com.minonia.mct.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transfer SDK's entry point, one per process.
 */
public class Mct {

    private static final Mct INSTANCE = new Mct();

    /** Scan state by category; a category not being scanned is 0. */
    private final Map<String, Integer> mCategoryScanning = new ConcurrentHashMap<>();

    public static Mct getInstance() {
        return INSTANCE;
    }

    public int isCategoryScanning(String category) {
        Integer state = mCategoryScanning.get(category);
        return state == null ? 0 : state;
    }
}
