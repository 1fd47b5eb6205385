/*
 * Fetches the plans for an MSISDN from the carrier account profile endpoint through a Retrofit
 * service, either with caller-supplied headers or after authenticating through the
 * AuthenticationManager base class. retrieveAvailablePlans stores the callback and msisdn and
 * resets the attempt count. When no headers are given, authenticate runs and the
 * authenticationSuccess override builds token headers and sends the request. Every HTTP response
 * goes to onRetrievePlansSuccess, which reports plans or a numeric failure code on the main
 * coroutine context, or sends a 401 to the token-expiry retry. cancelRequest clears the callback,
 * and every report checks it first.
 */
package com.minonia.android.enrollment.att.network

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.authentication.att.network.model.ErrorResponse
import com.minonia.android.enrollment.att.AttEndpointsConfiguration
import com.minonia.android.enrollment.att.AttEnrollmentConfiguration
import com.minonia.android.enrollment.att.authentication.AuthenticationManager
import com.minonia.android.enrollment.att.models.Plans
import com.minonia.android.enrollment.att.utils.DebugUtils
import com.minonia.android.util.Log
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class RetrievePlansManager(
    private val configuration: AttEnrollmentConfiguration,
    private val endpoints: AttEndpointsConfiguration,
    retrofit: Retrofit,
    private val context: Context,
    private val contextPool: CoroutineContextProvider,
    private val gson: Gson,
    private val log: Log,
    debugUtils: DebugUtils
) : AuthenticationManager(configuration, log, debugUtils) {

    internal var callback: RetrievePlansCallback? = null
    private var service: EnrollmentSdkService = retrofit.create(EnrollmentSdkService::class.java)
    /**
     * Counts re-authentications caused by an expired token within one retrieveAvailablePlans call.
     */
    private var attempts = 0
    /**
     * authenticationSuccess reads this, so retrieveAvailablePlans must set it before
     * authentication completes, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var msisdn: String

    override fun authenticationError(error: AuthenticationError) {
        log.e(LOG_TAG, "authenticationError(%s)", error)
        GlobalScope.launch(contextPool.main) {
            callback?.onAuthenticationFailure(error)
        }
    }

    override fun authenticationSuccess(token: String) {
        log.d(LOG_TAG, "authenticationSuccess")
        // After cancelRequest the callback is null, so no request is sent for the new token.
        callback?.let {
            val authorization = "SNAP token=$token"

            val headers = RequestHeaderBuilder.createAtpRequestHeaders(configuration).apply {
                put(AUTHORIZATION_HEADER, authorization)
            }

            // For msisdn 5551234 the URL is the configured base URL followed by msisdn/5551234.
            val url = endpoints.apiCarrierAccountProfileUrl + MSISDN_PATH + msisdn
            val locale = Locale.getDefault().toString()
            service.carrierAccountProfile(url, headers, locale).enqueue(getRetrieveAvailablePlansCallback())
        }
    }

    private fun getRetrieveAvailablePlansCallback(): Callback<Plans> {
        return object : Callback<Plans> {
            /**
             * Transport failures, not HTTP errors, arrive here; NetworkUtils maps the throwable to
             * the reported error.
             */
            override fun onFailure(call: Call<Plans>, throwable: Throwable) {
                log.e(LOG_TAG, "retrieveAvailablePlans ", throwable)
                GlobalScope.launch(contextPool.main) {
                    callback?.onFailure(NetworkUtils.getFailureError(context, throwable))
                }
            }

            /**
             * Error statuses also arrive here, so the status is sorted out in
             * onRetrievePlansSuccess.
             */
            override fun onResponse(call: Call<Plans>, response: Response<Plans>) {
                onRetrievePlansSuccess(response)
            }
        }
    }

    internal fun onRetrievePlansSuccess(response: Response<Plans>) {
        callback?.let {
            // A 401 is the only status that can lead to a retry.
            if (response.code() == 401) {
                handleRetryIfTokenExpired(response)
            } else {
                GlobalScope.launch(contextPool.main) {
                    val result = response.body()
                    // A non-401 response without a parsed body, such as a 500, reports 1015. A
                    // body with success false reports 1016.
                    if (result == null) {
                        log.e(LOG_TAG, "Empty body code=${response.code()}")
                        it.onFailure(1015L)
                    } else if (!result.success) {
                        log.e(LOG_TAG, "success false code=${response.code()}")
                        it.onFailure(1016L)
                    } else {
                        it.onPlansRetrieved(result)
                    }
                }
            }
        }
    }

    // An expired token is renewed by authenticating again, up to MAX_ATTEMPTS times
    private fun handleRetryIfTokenExpired(response: Response<Plans>) {
        val errorResponse = getErrorBody(response)
        val errorCode = errorResponse?.code
        if (errorCode == TOKEN_EXPIRED_CODE) {
            // With MAX_ATTEMPTS 3, attempts goes 0, 1, 2, 3 across three re-authentications. A
            // fourth expired-token reply then finds 3 >= 3 and reports 1018.
            if (attempts >= MAX_ATTEMPTS) {
                GlobalScope.launch(contextPool.main) {
                    log.e(LOG_TAG, "Too many attempts")
                    callback?.onFailure(1018L)
                }
            } else {
                attempts += 1
                // The retry always uses a fresh token, even if the first request used
                // caller-supplied headers.
                authenticate(context, 1L)
            }
        } else {
            // Any other error code reaches this branch, including null when the error body is
            // missing or unparseable.
            log.e(LOG_TAG, "Server Failed with code=$errorCode")
            GlobalScope.launch(contextPool.main) {
                callback?.onFailure(1019L)
            }
        }
    }

    internal fun getErrorBody(response: Response<Plans>): ErrorResponse? {
        return try {
            // Gson returns null for a null string, so a missing error body yields null rather than
            // an exception.
            gson.fromJson(response.errorBody()?.string(), ErrorResponse::class.java)
        } catch (e: JsonSyntaxException) {
            log.e(LOG_TAG, "Unparseable error body", e)
            null
        }
    }

    internal fun retrieveAvailablePlans(msisdn: String, headers: MutableMap<String, String>?, callback: RetrievePlansCallback) {
        // Each new request gets its own retry budget.
        attempts = 0
        this.callback = callback
        this.msisdn = msisdn

        // Supplied headers are sent as given, with no Authorization header added.
        if (headers == null) {
            authenticate(context, 1L)
        } else {
            val url = endpoints.apiCarrierAccountProfileUrl + MSISDN_PATH + msisdn
            val locale = Locale.getDefault().toString()
            service.carrierAccountProfile(url, headers, locale).enqueue(getRetrieveAvailablePlansCallback())
        }
    }

    /**
     * The enqueued call keeps running. Only its result is no longer delivered.
     */
    fun cancelRequest() {
        callback = null
    }

    companion object {
        private const val LOG_TAG = "RetrievePlansManager"
        private const val AUTHORIZATION_HEADER = "Authorization"
        private const val MSISDN_PATH = "msisdn/"
        private const val TOKEN_EXPIRED_CODE = 6002
        private const val MAX_ATTEMPTS = 3
    }
}
