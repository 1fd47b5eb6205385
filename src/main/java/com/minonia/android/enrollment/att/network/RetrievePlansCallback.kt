/*
 * Receives plans on success, a numeric code on general failure, or an AuthenticationError when
 * authentication fails.
 */
package com.minonia.android.enrollment.att.network

import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.enrollment.att.models.Plans

interface RetrievePlansCallback {

    fun onPlansRetrieved(plans: Plans)

    fun onFailure(code: Long)

    fun onAuthenticationFailure(error: AuthenticationError)
}
