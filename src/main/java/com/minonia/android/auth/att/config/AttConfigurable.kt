/*
 * Groups authentication settings, including an Android Context, into one immutable value.
 */
package com.minonia.android.auth.att.config

import android.content.Context

/**
 * Only snapFullResponse and sessionId have defaults; every other field must be passed.
 */
data class AttConfigurable(
    val authenticationType: Long,
    val snapApplicationId: String,
    val snapURL: String,
    val snapTimeout: Long,
    val haloCApplicationId: String,
    val context: Context,
    val snapFullResponse: Boolean = false,
    val sessionId: String? = null,
    val isProductionEnvironment: Boolean
)
