/*
 * A single-method interface through which a build can supply a fixed token.
 */
package com.minonia.android.enrollment.att.utils

/**
 * Supplies the SNAP token that debug builds use instead of a SNAP call; null or empty means none.
 */
interface DebugUtils {
    fun getMockToken(): String?
}
