/*
 * Token response mapped by Gson; every property is a nullable var, so any key missing from the
 * JSON stays null.
 */
package com.minonia.android.enrollment.att.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the key location.uri literally as one dotted name, not as a nested object.
 */
data class AccessToken(
    @SerializedName("lcid")
    var lcid: String?,
    @SerializedName("scope")
    var scope: String?,
    @SerializedName("location.uri")
    var locationUri: String?,
    @SerializedName("accountType")
    var accountType: String?,
    @SerializedName("tenant_id")
    var tenant_id: String?,
    @SerializedName("expires_in")
    var expires_in: String?,
    @SerializedName("token_type")
    var token_type: String?,
    @SerializedName("refresh_token")
    var refreshToken: String?,
    @SerializedName("access_token")
    var accessToken: String?
)
