/*
 * Indexes Page objects by name in a LinkedHashMap, so iteration follows the order of first visit;
 * visit creates a page the first time it sees the name, and leave hands the call to that page.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages the user saw, by name, in order of first visit.
 */
public class Pages {

    private final Map<String, Page> mPages = new LinkedHashMap<>();

    public Map<String, Page> getPages() {
        return mPages;
    }

    public void visit(String name) {
        Page page = mPages.get(name);
        // On a first visit the page starts at zero visits, so after page.visit() its count is 1.
        if (page == null) {
            page = new Page(name);
            mPages.put(name, page);
        }
        page.visit();
    }

    /** Closes the page's open stay; a page never visited is ignored. */
    public void leave(String name) {
        Page page = mPages.get(name);
        if (page != null) {
            page.leave();
        }
    }

    public void clear() {
        mPages.clear();
    }
}
