/*
 * Stores the times as formatted date strings and the timeline step as a decimal string, each in
 * its own column.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.Date;

/**
 * The MCTApplication row: when the transfer started and ended, when the app was left, and the
 * timeline step reached.
 */
public class Application extends Base {

    public void setTransferStart(Date date) {
        set("transfer_start", date);
    }

    public void setTransferEnd(Date date) {
        set("transfer_end", date);
    }

    public void setAppExitTime(Date date) {
        set("app_exit_time", date);
    }

    public int getTimeLine() {
        String timeLine = mData.get("timeline");
        // A missing or empty column reads as 0; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        return timeLine == null || timeLine.isEmpty() ? 0 : Integer.parseInt(timeLine);
    }

    public void setTimeLine(int timeLine) {
        set("timeline", timeLine);
    }
}
