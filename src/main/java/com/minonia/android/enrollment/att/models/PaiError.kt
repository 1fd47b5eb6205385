/*
 * Gson model of an error response whose JSON keys code, success and body map to these fields; code
 * and success default to 0 and false.
 */
package com.minonia.android.enrollment.att.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.minonia.android.authentication.att.network.model.PaiAccount

data class PaiError(
    @Expose
    @SerializedName("code")
    var code: Int = 0,
    @Expose
    @SerializedName("success")
    var success: Boolean = false,
    @Expose
    @SerializedName("body")
    var paiAccount: PaiAccount?
)
