/*
 * The getter returns the live mutable map, so operations are added and read through it directly.
 */
package com.minonia.p2p.utilities.compatibility;

import java.util.HashMap;
import java.util.Map;

/**
 * A feature of the compatibility matrix: its operations by id.
 */
public class Feature {

    private final Map<String, Operation> mOperationMap = new HashMap<>();

    public Map<String, Operation> getOperationMap() {
        return mOperationMap;
    }
}
