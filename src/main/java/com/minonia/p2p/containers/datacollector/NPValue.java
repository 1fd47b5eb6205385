/*
 * Holds a name column and a value column. setValue with null removes the value column, and the
 * empty constructor serves load.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * A MCTAdditional row: one named value.
 */
public class NPValue extends Base {

    NPValue() {
    }

    NPValue(String name, String value) {
        set("name", name);
        set("value", value);
    }

    String getName() {
        return mData.get("name");
    }

    void setValue(String value) {
        set("value", value);
    }
}
