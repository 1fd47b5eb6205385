/*
 * Holds two Int SSL error codes, 54 and 56, as compile-time constants.
 */
package com.minonia.android.enrollment.att.constants

class ErrorCodes {
    companion object {
        const val SSL_UNVERIFIED_EXCEPTION = 54
        const val SSL_UNVERIFIED_EXCEPTION_PIN_MISMATCH = 56
    }
}
