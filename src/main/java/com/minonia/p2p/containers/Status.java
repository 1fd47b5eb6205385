package com.minonia.p2p.containers;

import java.io.Serializable;

/**
 * A transfer state one side posts to the other.
 */
public class Status implements Serializable {

    public enum Statuses {
        none, requesting, started, paused, resumed, complete, userFinished, appExit, cancelled, progress, pinged
    }

    private final Statuses mStatus;

    public Status(Statuses status) {
        mStatus = status;
    }

    public Statuses getStatus() {
        return mStatus;
    }
}
