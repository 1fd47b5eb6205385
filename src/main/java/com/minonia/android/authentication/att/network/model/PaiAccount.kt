/*
 * Gson-mapped account record; each string field is nullable, and needsProvisioning defaults to
 * false.
 */
package com.minonia.android.authentication.att.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key auth_token maps to authToken; every other key matches its property name.
 */
data class PaiAccount(
    @SerializedName("msisdn") @Expose var msisdn: String?,
    @SerializedName("featureCode") @Expose var featureCode: String?,
    @SerializedName("accountType") @Expose var accountType: String?,
    @SerializedName("firstName") @Expose var firstName: String?,
    @SerializedName("needsProvisioning") @Expose var needsProvisioning: Boolean = false,
    @SerializedName("auth_token") @Expose var authToken: String?
)
