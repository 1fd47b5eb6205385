/*
 * Opens the inventory database under its own file name, apart from the default one DB keeps, and
 * with fresh clears whatever an earlier scan stored there.
 */
package com.minonia.mct.sdk.content.transfer.db;

import android.content.Context;

/**
 * The source's own inventory: what its scan found and what it serves to the target.
 */
public class DB_SOURCE_SIDE extends DB {

    private static final String SOURCE_DATABASE = "mct_inventory_source.db";

    public DB_SOURCE_SIDE(Context context) {
        this(context, false);
    }

    /** With fresh, the stored inventory is dropped first. */
    public DB_SOURCE_SIDE(Context context, boolean fresh) {
        super(context, SOURCE_DATABASE);
        if (fresh) {
            clear();
        }
    }
}
