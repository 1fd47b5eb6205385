/*
 * Pairs a numeric result code with a success flag, stored independently.
 */
package com.minonia.android.enrollment.att.models

data class BasicResponse(val code: Int, val success: Boolean)
