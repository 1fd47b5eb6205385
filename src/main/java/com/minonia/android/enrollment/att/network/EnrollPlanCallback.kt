/*
 * Reports a plan enrollment outcome: success, or failure with a numeric code.
 */
package com.minonia.android.enrollment.att.network

interface EnrollPlanCallback {

    fun onSuccess()

    fun onFailure(code: Long)
}
