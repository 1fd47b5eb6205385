/*
 * The callbacks for reporting the result of a SNAP or HaloC flow.
 */
package com.minonia.android.auth.att

interface AuthenticationObserver {
    fun authenticationSuccess(type: Long, token: String)
    fun authenticationError(type: Long, error: AuthenticationError)
}
