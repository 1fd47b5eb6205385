/*
 * An immutable, serializable pair of a transfer state and an optional category name.
 */
package com.minonia.p2p.containers;

import java.io.Serializable;

/**
 * A transfer state one side posts to the other.
 */
public class Status implements Serializable {

    /**
     * Enum constants serialize by name, so renaming one stops earlier serialized values from
     * reading back.
     */
    public enum Statuses {
        none, requesting, started, paused, resumed, complete, userFinished, appExit, cancelled, progress, pinged
    }

    private final Statuses mStatus;
    private final String mCurrentClass;

    /**
     * The category is null for statuses that concern the whole transfer.
     */
    public Status(Statuses status) {
        this(status, null);
    }

    /** A status about one category, e.g. the progress of "photos.sync". */
    public Status(Statuses status, String currentClass) {
        mStatus = status;
        mCurrentClass = currentClass;
    }

    public Statuses getStatus() {
        return mStatus;
    }

    public String getCurrentClass() {
        return mCurrentClass;
    }
}
