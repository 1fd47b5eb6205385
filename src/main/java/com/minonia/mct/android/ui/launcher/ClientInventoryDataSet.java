/*
 * An eagerly created singleton holding selection rows by category key. The map is guarded by the
 * instance lock and readers get copies. The size-exceeded text and the scan-completed flag are
 * volatile fields written in a single step.
 */
package com.minonia.mct.android.ui.launcher;

import com.minonia.mct.ui.adapters.MctSelection;

import java.util.HashMap;
import java.util.Map;

/**
 * The target's selection rows by category key, as the inventory broadcasts fill them; one per
 * process.
 */
public class ClientInventoryDataSet {

    private static final ClientInventoryDataSet INSTANCE = new ClientInventoryDataSet();

    private final HashMap<String, MctSelection> mInventoryDataSet = new HashMap<>();
    /**
     * Set by reportItemsSizeExceeded; null until the source reports an overflow.
     */
    private volatile String mItemsSizeExceeded;
    private volatile boolean mScanCompleted;

    public static ClientInventoryDataSet getInstance() {
        return INSTANCE;
    }

    /** A copy of the rows. */
    public synchronized HashMap<String, MctSelection> getInventoryDataSet() {
        return new HashMap<>(mInventoryDataSet);
    }

    public synchronized void updateInventoryDataSet(Map<String, MctSelection> rows) {
        // A row with an existing key replaces the old row. Nothing is ever removed.
        mInventoryDataSet.putAll(rows);
    }

    public synchronized void updateInventoryDataSet(String key, MctSelection row) {
        mInventoryDataSet.put(key, row);
    }

    /** The source found more than the target can hold; text says by how much. */
    public void reportItemsSizeExceeded(String text) {
        mItemsSizeExceeded = text;
    }

    public void onInventoryScanCompleted() {
        mScanCompleted = true;
    }
}
