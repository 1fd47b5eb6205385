/*
 * Ordered list of TransferableCategory with checks that span every category.
 */
package com.minonia.p2p.containers;

import java.util.ArrayList;

/**
 * The categories of one transfer, in order.
 */
public class AllTransferableCategories extends ArrayList<TransferableCategory> {

    /**
     * True when any category is named exactly "application_shortcuts.sync".
     */
    public boolean isAppShortcutSelected() {
        for (TransferableCategory category : this) {
            if ("application_shortcuts.sync".equals(category.getName())) {
                return true;
            }
        }
        return false;
    }

    /** True once every category has all its files transferred. */
    public boolean isComplete() {
        // An empty list counts as complete, and a category with more transferred files than its
        // count counts as done.
        for (TransferableCategory category : this) {
            if (category.getTransferredFiles() < category.getCount()) {
                return false;
            }
        }
        return true;
    }
}
