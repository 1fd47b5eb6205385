/*
 * Keyed by code, so adding a code again replaces its row and refreshes its time, while the row
 * keeps its first position in iteration order.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The errors met in a transfer, one row per code.
 */
public class Errors {

    private final Map<Integer, Error> mErrors = new LinkedHashMap<>();

    public Map<Integer, Error> getErrors() {
        return mErrors;
    }

    public void add(int code) {
        mErrors.put(code, new Error(code));
    }

    void add(Error error) {
        mErrors.put(error.getCode(), error);
    }
}
