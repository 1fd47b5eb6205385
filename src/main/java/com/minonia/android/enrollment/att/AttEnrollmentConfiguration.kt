/*
 * Holds fixed enrollment settings: eleven required strings and one production-environment flag,
 * all read-only and with no defaults, so every value must be passed.
 */
package com.minonia.android.enrollment.att

data class AttEnrollmentConfiguration(
    val tenantId: String,
    val clientPlatform: String,
    val clientIdentifier: String,
    val featureCode: String,
    val haloCApplicationId: String,
    val scopeService: String,
    val applicationIdentifier: String,
    val snapApplicationId: String,
    val isProductionEnvironment: Boolean,
    val snapUrl: String,
    val userAgent: String,
    val sourceIdentifier: String
)
