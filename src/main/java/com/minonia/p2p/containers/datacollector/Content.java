/*
 * Stores its category name in the name column. The package-private no-argument constructor gives
 * an empty row for load to fill.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * A MCTContent row: one transferred category.
 */
public class Content extends Base {

    public Content(String name) {
        setName(name);
    }

    Content() {
    }

    public String getName() {
        return mData.get("name");
    }

    public void setName(String name) {
        set("name", name);
    }
}
