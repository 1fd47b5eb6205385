/*
 * Pairs a success flag with an optional carrier account profile body.
 */
package com.minonia.android.enrollment.att.models

data class Plans(
    val success: Boolean,
    val body: CarrierAccountProfileBody?
)
