/*
 * Gson-mapped error reply holding a numeric code and success flag, defaulting to 0 and false.
 */
package com.minonia.android.authentication.att.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("code") @Expose var code: Int = 0,
    @SerializedName("success") @Expose var success: Boolean = false
)
