/*
 * Pairs two DataCollection objects and prepares them for upload. normalize runs first so that
 * every row carries its side's session, operator and origin. getNps then flattens both sides into
 * column maps grouped by table name, with the source rows before the target rows. clear empties
 * both sides in place.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The source device's and the target device's collections of one transfer, uploaded together.
 */
public class MergedCollection {

    private final DataCollection mSource;
    private final DataCollection mTarget;

    public MergedCollection(DataCollection source, DataCollection target) {
        mSource = source;
        mTarget = target;
    }

    /** Only the target's (this device's) collection; the source side is empty. */
    public MergedCollection(DataCollection target) {
        // The new source collection has no session_id or opco, so stamping writes only origin into
        // its rows.
        this(new DataCollection(), target);
    }

    public DataCollection getSource() {
        return mSource;
    }

    public DataCollection getTarget() {
        return mTarget;
    }

    /**
     * Marks each side with its origin and stamps every row of a side with that side's session,
     * operator and origin, so that the uploaded rows join up.
     */
    public void normalize() {
        normalize(mSource, "source");
        normalize(mTarget, "target");
    }

    private static void normalize(DataCollection collection, String origin) {
        // Sets this collection's own row first; that row is also among the tables, so the stamps
        // below reach it as well.
        collection.setOrigin(origin);
        for (List<? extends Base> rows : collection.getTables().values()) {
            for (Base row : rows) {
                // Session and operator come from the collection's own row. When they are unset,
                // stamp skips them and each row keeps the value it had.
                row.stamp("session_id", collection.getSessionId());
                row.stamp("opco", collection.getOpCo());
                row.stamp("origin", origin);
            }
        }
    }

    /**
     * The rows to upload by table name, in a map the caller may change. Once the source's rows
     * were uploaded (alreadyUploaded), only the target's are given again.
     */
    public Map<String, List<Map<String, String>>> getNps(boolean alreadyUploaded) {
        Map<String, List<Map<String, String>>> nps = new HashMap<>();
        if (!alreadyUploaded) {
            addRows(nps, mSource);
        }
        addRows(nps, mTarget);
        return nps;
    }

    private static void addRows(Map<String, List<Map<String, String>>> nps, DataCollection collection) {
        for (Map.Entry<String, List<? extends Base>> table : collection.getTables().entrySet()) {
            // Both sides share one list per table name. For example, each side's single MCTAccount
            // row gives a list of two rows, the source's first.
            List<Map<String, String>> rows = nps.get(table.getKey());
            if (rows == null) {
                rows = new ArrayList<>();
                nps.put(table.getKey(), rows);
            }
            for (Base row : table.getValue()) {
                // getData gives copies, so later changes to the rows do not alter the returned
                // map.
                rows.add(row.getData());
            }
        }
    }

    public void clear() {
        mSource.clear();
        mTarget.clear();
    }
}
