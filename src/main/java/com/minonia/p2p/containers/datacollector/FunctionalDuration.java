/*
 * Stores the durations as decimal strings of seconds and the ending status as text; a null status
 * removes its column.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * The MCTFunctionalDuration row: how long the transfer took (seconds) and how it ended.
 */
public class FunctionalDuration extends Base {

    public void setTotalTransferTime(int seconds) {
        set("total_transfer_time", seconds);
    }

    public void setNewTransferEstimate(int seconds) {
        set("new_transfer_estimate", seconds);
    }

    public void setTransferStatus(String status) {
        set("transfer_status", status);
    }
}
