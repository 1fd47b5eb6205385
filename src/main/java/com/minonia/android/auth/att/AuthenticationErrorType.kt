/*
 * Defines the Long error codes passed in AuthenticationError.code, along with an annotation that
 * limits parameters to those values. The constants sit in the annotation's companion object, so
 * callers refer to them as AuthenticationErrorType.X, and the LongDef list names each one.
 */
package com.minonia.android.auth.att

import androidx.annotation.LongDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * With source retention the annotation is dropped after compilation; it only lets lint and the IDE
 * flag Long arguments that are not one of the listed constants.
 */
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@LongDef(
    value = [
        AuthenticationErrorType.SNAP_UNKNOWN_CONTENT_PROVIDER,
        AuthenticationErrorType.SNAP_INFORMATION_NOT_AVAILABLE,
        AuthenticationErrorType.SNAP_INTERNAL_SERVER_ERROR,
        AuthenticationErrorType.SNAP_NONCE_MISMATCH,
        AuthenticationErrorType.SNAP_REQUEST_MISMATCH,
        // HaloC: 106-120
        AuthenticationErrorType.HALOC_INVALID_TOKEN,
        AuthenticationErrorType.HALOC_WRONG_CREDENTIALS,
        AuthenticationErrorType.HALOC_FAILED_LOGIN_ATTEMPTS,
        AuthenticationErrorType.HALOC_FRAUD_LOCK,
        AuthenticationErrorType.HALOC_QUICK_ACCOUNT_REGISTRATION,
        AuthenticationErrorType.HALOC_LEGACY_ACCOUNT_USED,
        AuthenticationErrorType.HALOC_ID_INACTIVE,
        AuthenticationErrorType.HALOC_HARD_LOCK,
        AuthenticationErrorType.HALOC_UNAUTHORIZED,
        AuthenticationErrorType.HALOC_ID_COLLISION,
        AuthenticationErrorType.HALOC_DISPLAY_TOS,
        AuthenticationErrorType.HALOC_INTERNAL_PROCESSING_ERROR,
        AuthenticationErrorType.HALOC_INVALID_REQUEST,
        AuthenticationErrorType.HALOC_DIRTY_PASSWORD_USED,
        AuthenticationErrorType.HALOC_USER_CANCELLED,
        // 121-125
        AuthenticationErrorType.NO_CELLULAR_AVAILABLE,
        AuthenticationErrorType.NO_NETWORK_AVAILABLE,
        AuthenticationErrorType.TIMEOUT,
        AuthenticationErrorType.MALFORMED_REQUEST,
        AuthenticationErrorType.UNKNOWN_ERROR
    ]
)
/**
 * Adding a new code means declaring a constant here and also adding it to the LongDef list above.
 */
annotation class AuthenticationErrorType {
    companion object {
        // Snap: 101-105
        const val SNAP_UNKNOWN_CONTENT_PROVIDER = 101L
        const val SNAP_INFORMATION_NOT_AVAILABLE = 102L
        const val SNAP_INTERNAL_SERVER_ERROR = 103L
        const val SNAP_NONCE_MISMATCH = 104L
        const val SNAP_REQUEST_MISMATCH = 105L
        // HaloC: 106-120
        const val HALOC_INVALID_TOKEN = 107L
        /**
         * Wrong credentials is 106, lower than invalid token at 107, so the declaration order here
         * does not match the numeric order.
         */
        const val HALOC_WRONG_CREDENTIALS = 106L
        const val HALOC_FAILED_LOGIN_ATTEMPTS = 108L
        const val HALOC_FRAUD_LOCK = 109L
        const val HALOC_QUICK_ACCOUNT_REGISTRATION = 110L
        const val HALOC_LEGACY_ACCOUNT_USED = 111L
        const val HALOC_ID_INACTIVE = 112L
        const val HALOC_HARD_LOCK = 113L
        const val HALOC_UNAUTHORIZED = 114L
        const val HALOC_ID_COLLISION = 115L
        const val HALOC_DISPLAY_TOS = 116L
        const val HALOC_INTERNAL_PROCESSING_ERROR = 117L
        const val HALOC_INVALID_REQUEST = 118L
        const val HALOC_DIRTY_PASSWORD_USED = 119L
        const val HALOC_USER_CANCELLED = 120L
        // 121-125
        const val NO_CELLULAR_AVAILABLE = 121L
        const val NO_NETWORK_AVAILABLE = 122L
        const val TIMEOUT = 123L
        const val MALFORMED_REQUEST = 124L
        /**
         * 125 is the highest code in use.
         */
        const val UNKNOWN_ERROR = 125L
    }
}
