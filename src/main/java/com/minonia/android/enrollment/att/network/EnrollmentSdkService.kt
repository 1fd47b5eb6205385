/*
 * Retrofit interface for three calls: fetching a token, reading the carrier account profile with
 * its plans for a locale, and creating an account. Every method takes its full URL through @Url
 * and its headers per call, so the Retrofit base URL only matters when the passed URL is relative.
 */
package com.minonia.android.enrollment.att.network

import com.minonia.android.authentication.att.network.model.PaiAccessToken
import com.minonia.android.enrollment.att.models.BasicResponse
import com.minonia.android.enrollment.att.models.CreateAccountRequest
import com.minonia.android.enrollment.att.models.Plans
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface EnrollmentSdkService {

    /**
     * Adds a fixed header naming an interceptor, sent on this call only.
     */
    @Headers("Interceptor-Id: networkmanager_retry_handler")
    @POST
    fun getTokens(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body requestBody: RequestBody
    ): Call<PaiAccessToken>

    @GET
    fun carrierAccountProfile(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("locale") locale: String
    ): Call<Plans>

    @POST
    fun createAccount(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: CreateAccountRequest
    ): Call<BasicResponse>
}
