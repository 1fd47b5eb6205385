package com.minonia.android.enrollment.att.network

import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.authentication.att.network.model.PaiAccessToken

/**
 * Interface for provision check callbacks.
 */
interface ProvisionCheckCallback {

    /**
     * Add the failure to the callback.
     *
     * @param code the error code.
     */
    fun onFailure(code: Long)

    /**
     * Report an authentication failure.
     *
     * @param error the authentication error.
     */
    fun onAuthenticationFailure(error: AuthenticationError)

    /**
     * Mark that provisioning is not required.
     *
     * @param paiAccessToken the access token.
     */
    fun onProvisionNotNeeded(paiAccessToken: PaiAccessToken)

    /**
     * Mark that provisioning is required.
     *
     * @param msisdn the msisdn for the user.
     * @param authHeaderValue the auth header value.
     */
    fun onProvisionNeeded(msisdn: String, authHeaderValue: String)
}
