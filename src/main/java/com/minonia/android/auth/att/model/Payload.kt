package com.minonia.android.auth.att.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Payload body of the request
 */
data class Payload(
    /**
     * Optional id associated with the request
     */
    @Expose
    @SerializedName("request-id")
    var requestId: Long? = 0,
    /**
     * action value
     */
    @Expose
    @SerializedName("action")
    var action: String = "identity",
    @Expose
    @SerializedName("nonce")
    var nonce: String? = null,
    @Expose
    @SerializedName("device-id")
    var deviceId: String = "android",
    @Expose
    @SerializedName("application-id")
    var applicationId: String? = null
)
