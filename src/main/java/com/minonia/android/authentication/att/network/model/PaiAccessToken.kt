/*
 * Gson-mapped token reply with the same code and success fields as ErrorResponse, plus a nullable
 * AccessToken read from the JSON "body" key.
 */
package com.minonia.android.authentication.att.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.minonia.android.enrollment.att.models.AccessToken

data class PaiAccessToken(
    @SerializedName("code") @Expose var code: Int = 0,
    @SerializedName("success") @Expose var success: Boolean = false,
    @SerializedName("body") @Expose var accessToken: AccessToken?
)
