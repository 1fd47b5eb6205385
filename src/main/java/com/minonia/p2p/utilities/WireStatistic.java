package com.minonia.p2p.utilities;

import com.minonia.mct.utils.MctUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Speed statistic of a wire connection
 * <p>
 */
public class WireStatistic implements Serializable {

    private static final long serialVersionUID = -1561768403698245434L;
    /**
     * Measured in bytes per millisecond: 1789 × 1000 × 8 is about 14.3 Mbit/s.
     */
    private static final long DEFAULT_CAPPED_SPEED = 1789; /* 14,32 Mbps */

    private long CAPPED_SPEED = DEFAULT_CAPPED_SPEED;
    long transactionStartTime;
    long sessionBytes;

    /**
     * last time in ms
     */
    long lastTransferTime;
    /**
     * bytes used to calc last transfer
     */
    long lastTransferBytes;
    /**
     * time transfer in ms
     */
    long msPerSession;


    public WireStatistic() {
    }

    /**
     * creates statistic with an initial capped increment
     *
     * @param millis
     * @param bytes
     */
    public WireStatistic(long millis, long bytes) {
        cappedIncrement(millis, bytes);
    }

    public long getSpeedCap() {
        return CAPPED_SPEED;
    }

    public void setSpeedCap(long speedCap) {
        // The cap can only be set above the default. Lower values are ignored.
        if (speedCap > DEFAULT_CAPPED_SPEED)
            CAPPED_SPEED = speedCap;
    }


    /**
     * sets start operation time
     */
    public void beginOperation() {
        transactionStartTime = MctUtils.currMillis();
    }

    private void cappedIncrement(long millis, long bytes) {
        // A sample counts only if its integer bytes-per-ms is above the cap. Otherwise, or when
        // millis is 0 or less, it is replaced by 1 ms and CAPPED_SPEED bytes. For example,
        // 1,000,000 bytes in 1000 ms is 1000 B/ms, so it is recorded as 1 ms and 1789 bytes.
        if (millis > 0 && bytes / millis > CAPPED_SPEED) {
            msPerSession += millis;
            sessionBytes += bytes;
        } else {
            msPerSession ++; /* that is just for prevent divide by zero */
            sessionBytes += CAPPED_SPEED;
        }
    }

    public long getSessionBytes() {
        return sessionBytes;
    }

    /**
     * cappedIncrement to existing
     *
     * @param millis
     * @param bytes
     */
    public synchronized void add(long millis, long bytes) {
        cappedIncrement(millis, bytes);
    }

    /**
     * cappedIncrement to existing
     *
     * @param other
     */
    public synchronized void add(WireStatistic other) {
        // Merges the other totals as one sample, so it is capped the same way.
        cappedIncrement(other.msPerSession, other.sessionBytes);
    }

    public String getAverageTransferRate() {
        return getTransferRate(msPerSession, sessionBytes);
    }

    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is log base 1024 of size, so 1536 gives "1.5 KB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    String getTransferRate(long millis, long bytes) {
        double time = (double) millis / 1000d;
        if (time == 0)
            return "0 B/s";
        return readableFileSize((long) ((double) bytes / time)) + "/s";
    }

    public long getSessionTime() {
        return msPerSession;
    }

    public void clear() {
        transactionStartTime = 0;
        sessionBytes = 0;
        msPerSession = 0;
        lastTransferTime = 0;
        lastTransferBytes = 0;
    }


    /**
     * updates end operation time and calculates value
     */
    public void commitOperation(long bytes) {
        // Ignored unless beginOperation ran first. Resetting the start time means a second commit
        // adds nothing. Bytes added here skip the cap.
        if (transactionStartTime != 0) {
            lastTransferTime = MctUtils.elapsedMillis(transactionStartTime);
            lastTransferBytes = bytes;
            sessionBytes += bytes;
            msPerSession += lastTransferTime;
            transactionStartTime = 0;
        }
    }

    public long getBytesPerSecond() {
        // Bytes per ms times 1000. For example, 2,000,000 bytes over 1000 ms gives 2,000,000 B/s.
        // Returns 0 with no history.
        return (sessionBytes > 0 && msPerSession > 0) ? (long) ((double) sessionBytes / (double) msPerSession * 1000) : 0;
    }

    /**
     * @param bytes
     * @return calculate estimated milliseconds for provided bytes
     */
    public long calculateMilliseconds(long bytes) {
        // Divides bytes by the session rate in bytes per ms. For example, 1000 bytes at 2 B/ms
        // gives 500 ms. Returns 0 when there is no history or bytes is 0 or less.
        return (sessionBytes > 0 && msPerSession > 0 && bytes > 0) ?
                        (long) ((double) bytes / ((double) sessionBytes / (double) msPerSession)) : 0;
    }
}
