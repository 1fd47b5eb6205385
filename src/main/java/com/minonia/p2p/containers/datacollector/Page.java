/*
 * Counts visits to one page and keeps one stay per visit; visit raises the count and opens a
 * PageInteraction, and leave closes the newest stay that is still open.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.List;

/**
 * A MCTPages row: a page and how often it was visited, with its stays.
 */
public class Page extends Base {

    private final List<PageInteraction> mInteractions = new ArrayList<>();

    Page() {
    }

    Page(String name) {
        set("page", name);
        set("visits", 0);
    }

    public List<PageInteraction> getInteractions() {
        return mInteractions;
    }

    /**
     * Parses the count that the named constructor stored, so this needs that constructor; for
     * example "3" becomes 4.
     */
    void visit() {
        set("visits", Integer.parseInt(mData.get("visits")) + 1);
        mInteractions.add(new PageInteraction(mData.get("page")));
    }

    void leave() {
        // Scanning from the end picks the most recent open stay; with no open stay nothing
        // changes.
        for (int i = mInteractions.size() - 1; i >= 0; i--) {
            if (mInteractions.get(i).isOpen()) {
                mInteractions.get(i).close();
                return;
            }
        }
    }
}
