/*
 * Opens DB through its one-argument constructor, the one TransferHandler also uses for the
 * inventory.
 */
package com.minonia.mct.sdk.content.transfer.db;

import android.content.Context;

/**
 * The target's copy of the source's inventory, the database DB keeps by default.
 */
public class DB_TARGET_SIDE extends DB {

    public DB_TARGET_SIDE(Context context) {
        super(context);
    }
}
