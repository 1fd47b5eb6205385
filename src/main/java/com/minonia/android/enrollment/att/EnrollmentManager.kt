/*
 * Checks whether an account needs provisioning and enrolls it in a plan through a remote API.
 * provisionCheck stores a callback and starts the inherited authentication. On success,
 * authenticationSuccess builds request headers and posts the token to the tokens endpoint, and the
 * reply is sorted into "provision not needed", "provision needed" (with msisdn and auth header
 * value) or a numeric failure code. The headers and authHeaderValue built on that path are shared
 * state that retrieveAvailablePlans and enrollPlan depend on, so a check must finish first. Every
 * callback call here is launched on contextPool.main, and cancelRequest nulls the callbacks so
 * late results are dropped.
 */
package com.minonia.android.enrollment.att

import android.content.Context

import com.google.gson.Gson
import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.authentication.att.network.model.PaiAccessToken
import com.minonia.android.authentication.att.network.model.PaiAccount
import com.minonia.android.enrollment.att.authentication.AuthenticationManager
import com.minonia.android.enrollment.att.models.BasicResponse
import com.minonia.android.enrollment.att.models.CreateAccountRequest
import com.minonia.android.enrollment.att.models.PaiError
import com.minonia.android.enrollment.att.network.EnrollPlanCallback
import com.minonia.android.enrollment.att.network.EnrollmentSdkService
import com.minonia.android.enrollment.att.network.NetworkUtils
import com.minonia.android.enrollment.att.network.ProvisionCheckCallback
import com.minonia.android.enrollment.att.network.RequestHeaderBuilder
import com.minonia.android.enrollment.att.network.RetrievePlansCallback
import com.minonia.android.enrollment.att.network.RetrievePlansManager
import com.minonia.android.enrollment.att.utils.DebugUtils
import com.minonia.android.util.Log

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class EnrollmentManager(private val configuration: AttEnrollmentConfiguration, private val endpoints: AttEndpointsConfiguration, retrofit: Retrofit,
                        private val context: Context, private val gson: Gson, private val contextPool: CoroutineContextProvider, private val log: Log, debugUtils: DebugUtils): AuthenticationManager(configuration, log, debugUtils) {
	private val service = retrofit.create(EnrollmentSdkService::class.java)
	/**
	 * Null until authenticationSuccess builds it, and null again after resetSnapToken;
	 * retrieveAvailablePlans and enrollPlan reuse this one mutable map.
	 */
	private var headers: MutableMap<String, String>? = null
	/**
	 * Assigned only when getAccessTokenFailureCode reaches its provision-needed result; reading it
	 * earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var authHeaderValue: String
	private var paiAccount: PaiAccount? = null
	internal var provisionCheckCallback: ProvisionCheckCallback? = null
	internal var enrollPlanCallback: EnrollPlanCallback? = null
	private val retrievePlansManager = RetrievePlansManager(configuration, endpoints, retrofit, context, contextPool, gson, log, debugUtils)

	companion object {
		private const val AUTHORIZATION_HEADER = "Authorization"
		private const val LOG_TAG = "EnrollmentManager"
		private const val MSISDN_PATH = "msisdn/"
		private const val PAI_ERROR_NEEDS_PROVISIONING = 1001
	}

	/*
	 * PUBLIC METHODS
	 */

	fun provisionCheck(callback: ProvisionCheckCallback) {
		provisionCheckCallback = callback
		authenticate(context, 1L)
	}

	/**
	 * After this, enrollPlan throws and retrieveAvailablePlans passes null headers until another
	 * check rebuilds them.
	 */
	fun resetSnapToken() {
		headers = null
	}

	fun retrieveAvailablePlans(msisdn: String, callback: RetrievePlansCallback) {
		// The safe call skips both the put and the read of authHeaderValue when headers is null.
		// Otherwise the Authorization entry stays in the shared map, so a later enrollPlan also
		// sends it.
		headers?.put(AUTHORIZATION_HEADER, authHeaderValue)
		retrievePlansManager.retrieveAvailablePlans(msisdn, headers, callback)
	}

	fun enrollPlan(msisdn: String, featureCode: String, callback: EnrollPlanCallback) {
		// Requires a completed provision check. Without it, the call fails fast here instead of at
		// the headers!! below.
		headers ?: throw IllegalStateException("headers not set")
		enrollPlanCallback = callback
		// The URL is the account base URL followed by "msisdn/" and the number, so msisdn "123"
		// ends in "msisdn/123".
		service.createAccount("${endpoints.apiAccountUrl}$MSISDN_PATH$msisdn", headers!!, CreateAccountRequest(msisdn, featureCode)).enqueue(object : Callback<BasicResponse> {
			override fun onFailure(call: Call<BasicResponse>, throwable: Throwable) {
				log.e(LOG_TAG, "enrollPlan() failed", throwable)
				GlobalScope.launch(contextPool.main) {
					enrollPlanCallback?.onFailure(NetworkUtils.getFailureError(context, throwable))
				}
			}

			override fun onResponse(call: Call<BasicResponse>, response: Response<BasicResponse>) {
				// Error statuses also arrive here, so onEnrollPlanSuccess, not onFailure, handles
				// HTTP errors.
				onEnrollPlanSuccess(response)
			}
		})
	}

	/**
	 * In-flight calls still complete, but their results find null callbacks and are discarded.
	 */
	fun cancelRequest() {
		provisionCheckCallback = null
		enrollPlanCallback = null
		retrievePlansManager.cancelRequest()
	}

	/*
	 * ABSTRACT/OVERRIDDEN METHODS
	 */

	override fun authenticationSuccess(token: String) {
		// Runs only while a check is pending; after cancelRequest, an authentication success sends
		// no tokens request.
		if (provisionCheckCallback != null) {
			log.d(LOG_TAG, "authenticationSuccess()")
			headers = RequestHeaderBuilder.createAtpRequestHeaders(configuration)
			// Replaces whatever Content-Type the builder set, for this and later requests that
			// share the map.
			headers!!["Content-Type"] = "application/vnd+minonia.snap+json"
			service.getTokens(endpoints.apiTokensUrl, headers!!, getTokensRequestBody(token)).enqueue(getAccessTokenCallback())
		}
	}

	override fun authenticationError(error: AuthenticationError) {
		log.e(LOG_TAG, "authenticationError(%s)", error)
		GlobalScope.launch(contextPool.main) {
			provisionCheckCallback?.onAuthenticationFailure(error)
		}
	}

	/*
	 * INTERNAL METHODS
	 */

	internal fun onEnrollPlanSuccess(response: Response<BasicResponse>) {
		GlobalScope.launch(contextPool.main) {
			val responseBody = response.body()
			// Retrofit leaves body() null for non-2xx replies, which map to 1015; a parsed body
			// with success false maps to 1016.
			if (responseBody == null) {
				log.e(LOG_TAG, "enrollPlan() failed with http code=${response.code()}")
				enrollPlanCallback?.onFailure(1015L)
			} else {
				if (responseBody.success) {
					log.d(LOG_TAG, "enrollPlan() successful")
					enrollPlanCallback?.onSuccess()
				} else {
					log.d(LOG_TAG, "enrollPlan() failed with code ${response.body()?.code}")
					enrollPlanCallback?.onFailure(1016L)
				}
			}
		}
	}

	internal fun accessTokenSuccess(response: Response<PaiAccessToken>) {
		val pai = response.body()
		log.d(LOG_TAG, "accessTokenSuccess(), attAccessToken: %s", pai)
		// A body that is missing or not successful gives 1001. A successful body with incomplete
		// tokens gives 1003.
		if (pai != null && pai.success) {
			if (!isValidTokens(pai)) {
				GlobalScope.launch(contextPool.main) {
					provisionCheckCallback?.onFailure(1003L)
				}
			} else {
				GlobalScope.launch(contextPool.main) {
					provisionCheckCallback?.onProvisionNotNeeded(pai)
				}
			}
		} else {
			GlobalScope.launch(contextPool.main) {
				provisionCheckCallback?.onFailure(1001L)
			}
		}
	}

	/**
	 * Valid only when the nested token exists and lcid, accessToken, refreshToken and locationUri
	 * are all non-empty.
	 */
	internal fun isValidTokens(body: PaiAccessToken): Boolean {
		body.accessToken?.let {
			return !(it.lcid.isNullOrEmpty() || it.accessToken.isNullOrEmpty() || it.refreshToken.isNullOrEmpty() || it.locationUri.isNullOrEmpty())
		}
		return false
	}

	/**
	 * Checks run in a fixed order, and the first that fails picks the code. For example, a 404
	 * error body with code 1001, success false and an account carrying msisdn and authToken yields
	 * 1017. The same body with status 400 yields 1005 instead.
	 */
	internal fun getAccessTokenFailureCode(response: Response<PaiAccessToken>): Long {
		log.d(LOG_TAG, "accessTokenFailure(), paiAccount: %s", response)
		val errorBody = response.errorBody() ?: return 1004L
		val paiError = getPaiError(errorBody) ?: return 1010L
		if (paiError.code != PAI_ERROR_NEEDS_PROVISIONING || paiError.success) {
			return 1009L
		}
		// Stored as a side effect, so onProvisionNeeded can later read the msisdn from it.
		paiAccount = paiError.paiAccount // we should use this PaiAccount instance from now
		if (paiAccount == null) {
			return 1006L
		} else if (response.code() != 404) {
			return 1005L
		}
		if (paiAccount!!.msisdn.isNullOrEmpty()) {
			return 1008L
		}
		if (paiAccount!!.authToken.isNullOrEmpty()) {
			return 1011L
		}
		// Sets the value that both onProvisionNeeded and retrieveAvailablePlans send as the
		// Authorization header.
		authHeaderValue = "SNAP token=${paiAccount!!.authToken!!}"
		return 1017L
	}

	internal fun getPaiError(responseBody: ResponseBody): PaiError? {
		// bytes() consumes the body, so it can be read only once per response.
		val rawErrorBody = String(responseBody.bytes())
		log.d(LOG_TAG, "getPaiError(), rawErrorBody: %s", rawErrorBody)
		return try {
			gson.fromJson<PaiError>(rawErrorBody, PaiError::class.java).also {
				log.d(LOG_TAG, "getPaiError(), paiError: %s", it)
			}
		} catch (e: Exception) {
			log.e(LOG_TAG, "ERROR in getPaiError()", e)
			null
		}
	}

	internal fun getTokensRequestBody(token: String): RequestBody {
		return token.toRequestBody("application/json".toMediaTypeOrNull())
	}

	private fun getAccessTokenCallback(): Callback<PaiAccessToken> {
		return object : Callback<PaiAccessToken> {
			override fun onFailure(call: Call<PaiAccessToken>, throwable: Throwable) {
				log.e(LOG_TAG, "getAccessTokenCallback().onFailure()", throwable)
				GlobalScope.launch(contextPool.main) {
					provisionCheckCallback?.onFailure(NetworkUtils.getFailureError(context, throwable))
				}
			}

			override fun onResponse(call: Call<PaiAccessToken>, response: Response<PaiAccessToken>) {
				log.d(LOG_TAG, "getAccessTokenCallback().onResponse(), response: %s", response)
				// Only a body with success true goes to accessTokenSuccess; error statuses and
				// unsuccessful bodies go through the failure-code path.
				if (response.body()?.success == true) {
					accessTokenSuccess(response)
				} else {
					log.e(LOG_TAG, "ERROR in getAccessTokenCallback().onResponse(), result is not success: %d:%s", response.code(), response.message())
					val errorCode = getAccessTokenFailureCode(response)
					// 1017 marks "provisioning needed" rather than an error. By then paiAccount
					// and its msisdn have been checked non-empty, so the non-null assertions below
					// hold.
					if (errorCode == 1017L) {
						GlobalScope.launch(contextPool.main) {
							// Provisioning is needed for this account
							provisionCheckCallback?.onProvisionNeeded(paiAccount!!.msisdn!!, authHeaderValue)
						}
					} else {
						GlobalScope.launch(contextPool.main) {
							provisionCheckCallback?.onFailure(errorCode)
						}
					}
				}
			}
		}
	}
}
