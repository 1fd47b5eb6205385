/*
 * Declares the four server addresses the enrollment client is set up with. Implementations supply
 * the actual values.
 */
package com.minonia.android.enrollment.att

/**
 * Addresses of the enrollment (ATP) server. atpUrl is Retrofit's base URL and must end with "/";
 * the others are absolute URLs, and the profile and account URLs get "msisdn/<msisdn>" appended.
 */
interface AttEndpointsConfiguration {
    val atpUrl: String
    val apiTokensUrl: String
    val apiAccountUrl: String
    val apiCarrierAccountProfileUrl: String
}
