package com.minonia.android.auth.att

/**
 * Receives the outcome and timing of each SNAP call for analytics.
 */
interface AttAnalytics {
    /**
     * Tracks a SNAP call, capturing the result of the operation and its time.
     *
     * @param success true if this SNAP call was made successfully; false otherwise.
     * @param time the time of the SNAP call.
     */
    fun tagSnapCall(success: Boolean, time: Long)
}
