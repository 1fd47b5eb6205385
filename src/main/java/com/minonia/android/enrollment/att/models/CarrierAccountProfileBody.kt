/*
 * Wraps a carrier that may be absent, so readers must handle null.
 */
package com.minonia.android.enrollment.att.models

data class CarrierAccountProfileBody(val carrier: Carrier?)
