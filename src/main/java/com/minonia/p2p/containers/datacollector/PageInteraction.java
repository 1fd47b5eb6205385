/*
 * Records a stay as a page name and an enter time; isOpen stays true until close stamps an exit
 * time, and that is the test Page.leave uses to pick the stay to close.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.Date;

/**
 * A MCTPageInteractions row: one stay on a page, from entering to leaving.
 */
public class PageInteraction extends Base {

    PageInteraction() {
    }

    PageInteraction(String page) {
        set("page", page);
        set("enter_time", new Date());
    }

    boolean isOpen() {
        return mData.get("exit_time") == null;
    }

    void close() {
        set("exit_time", new Date());
    }

    String getPage() {
        return mData.get("page");
    }
}
