/*
 * An authentication failure with its code, message and server-side code.
 */
package com.minonia.android.auth.att

data class AuthenticationError(
    val code: Long,
    val message: String?,
    val serverErrorCode: String? = "0"
)
