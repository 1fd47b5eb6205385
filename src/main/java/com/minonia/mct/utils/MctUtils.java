package com.minonia.mct.utils;

import android.os.SystemClock;

/**
 * Static helpers of the transfer SDK.
 */
public final class MctUtils {

    private MctUtils() {
    }

    /** Milliseconds of a monotonic clock, for measuring durations. */
    public static long currMillis() {
        return SystemClock.elapsedRealtime();
    }

    /** Milliseconds passed since {@code since}, a value of {@link #currMillis()}. */
    public static long elapsedMillis(long since) {
        return currMillis() - since;
    }
}
