package com.minonia.android.auth.att.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Basic implementation of OAuth token
 */
data class OAuthToken(
    /**
     * Response id
     */
    @Expose
    @SerializedName("response-id")
    var responseId: Long? = 0,
    /**
     * Error Status
     */
    @Expose
    @SerializedName("status")
    var status: Int? = 0,
    @Expose
    @SerializedName("nonce")
    var nonce: String? = null,
    @Expose
    @SerializedName("data")
    var data: String? = null
)
