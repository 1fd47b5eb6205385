/*
 * Request body pairing an msisdn with a feature code; neither may be null.
 */
package com.minonia.android.enrollment.att.models

data class CreateAccountRequest(val msisdn: String, val featureCode: String)
