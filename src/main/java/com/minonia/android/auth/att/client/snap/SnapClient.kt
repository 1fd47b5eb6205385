/*
 * Gets a token by asking the system for a cellular network with internet access and, once one is
 * available, posting a payload over that network's sockets, then reporting either the token string
 * or an AuthenticationError to observers through Observable. fetchSnap checks airplane mode and
 * SIM state, picks the session id used as nonce, builds the network callback, starts a
 * cancellation timer and only then requests the network. The timer field is the shared guard
 * between the timeout and onAvailable: whichever runs first clears it, and onAvailable skips its
 * work if it finds it null. Responses are checked against the session id and against the requestId
 * stamped when the call starts. Results from the HTTP callback and the timeout go through
 * onCallSuccess or onCallFailure, which unregister the network callback before notifying.
 */
package com.minonia.android.auth.att.client.snap

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.client.Observable
import com.minonia.android.auth.att.config.AttConfigurable
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.auth.att.model.OAuthToken
import com.minonia.android.auth.att.model.Payload
import com.minonia.android.util.Log
import java.net.Proxy
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 *
 * SnapClient - provides SnapClient capabilities through Snap
 *
 * @property log is used to write logs
 * @property contextPool a class used to handle the coroutine execution
 */
internal class SnapClient constructor(
    private val log: Log,
    contextPool: CoroutineContextProvider = CoroutineContextProvider()
) : Observable(log, contextPool) {

    /**
     * Status values read from the parsed token and mapped in onResponse: 1000 is success, 1001
     * becomes error 101, 1002 becomes 102, 1005 becomes 103 and any other value becomes 125.
     */
    companion object {
        private val LOG_TAG: String = SnapClient::class.java.simpleName
        const val SNAP_STATUS_SUCCESS = 1000
        const val SNAP_STATUS_UNKNOWN_CONTENT_PROVIDER = 1001
        const val SNAP_STATUS_INFORMATION_NOT_AVAILABLE = 1002
        const val SNAP_STATUS_INTERNAL_SERVER_ERROR = 1005
    }

    /**
     * Non-null only from setCancellationTimer until the first of the timeout or onAvailable;
     * onAvailable reads null as "the timeout already reported failure".
     */
    internal var timer: Timer? = null
    /**
     * Wall-clock millis stamped in onAvailable just before the payload is built; the response's
     * responseId must equal it, or the fetch fails with code 105.
     */
    internal var requestId: Long = 0
    /**
     * Monotonic start time taken from System.nanoTime, used only to log the elapsed milliseconds
     * in onResponse.
     */
    internal var snapTime: Long = 0

    /**
     * Fetches snap OAuth token
     * @param attConfigurable is a class that contains configuration settings
     */
    fun fetchSnap(attConfigurable: AttConfigurable) {
        log.d(LOG_TAG, "fetchSnap($attConfigurable)")
        // Both precondition failures report code 121 and return before any timer or network
        // request exists, so there is no callback to unregister.
        if (isAirplaneModeOn(attConfigurable.context)) {
            log.e(LOG_TAG, "fetchSnap(), device is in airplane mode")
            notifyAuthenticationError(1L, AuthenticationError(121L, "Airplane mode on"))
            return
        }
        if (isSimCardNotActive(attConfigurable.context)) {
            log.e(LOG_TAG, "fetchSnap(), no active SIM available")
            notifyAuthenticationError(1L, AuthenticationError(121L, "No active SIM"))
            return
        }
        // A session id supplied by the caller is reused; otherwise a random UUID is made. Either
        // way it is sent as the nonce, and the response nonce must match it.
        val sessionId = getSessionId(attConfigurable.sessionId)
        log.d(LOG_TAG, "fetchSnap(), sessionId: $sessionId")
        val networkCallback = getNetworkCallback(sessionId, attConfigurable)
        // The timer starts before requestNetwork, so a cellular network that never shows up still
        // ends in a timeout error. snapTimeout is in milliseconds and also becomes the HTTP
        // connect timeout in getSnapApi.
        setCancellationTimer(attConfigurable, attConfigurable.snapTimeout, networkCallback)
        requestMobileNetwork(attConfigurable.context, networkCallback)
    }

    @VisibleForTesting
    internal fun setCancellationTimer(attConfigurable: AttConfigurable, timeout: Long, networkCallback: ConnectivityManager.NetworkCallback) {
        log.d(LOG_TAG, "setCancellationTimer($attConfigurable, $timeout)")
        // A java.util.Timer runs its task on its own background thread, so on timeout the failure
        // is reported from that thread, not from the caller's thread.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                cancelSnapFetchByTimeout(attConfigurable, networkCallback)
            }
        }, timeout)
    }

    @VisibleForTesting
    internal fun cancelSnapFetchByTimeout(attConfigurable: AttConfigurable, networkCallback: ConnectivityManager.NetworkCallback) {
        log.e(LOG_TAG, "cancelSnapFetchByTimeout()")
        // Clearing the timer first means a later onAvailable finds it null and sends no request;
        // the failure is reported with code 123.
        cancelTimer()
        onCallFailure(attConfigurable, AuthenticationError(123L, "Cancelled by timeout"), networkCallback)
    }

    @VisibleForTesting
    internal fun getNetworkCallback(sessionId: String, attConfigurable: AttConfigurable): ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            log.d(LOG_TAG, "onAvailable($network)")
            // The system may deliver onAvailable after the timeout has fired; a null timer means
            // failure was already reported.
            if (timer == null) {
                log.d(LOG_TAG, "onAvailable(), skip as timer task already executed")
                return
            }
            // Once the request is under way the timeout is cancelled, so from here only the HTTP
            // callback ends the fetch.
            cancelTimer()
            requestId = System.currentTimeMillis()
            snapTime = System.nanoTime()
            val payload = getPayload(sessionId, attConfigurable)
            // A new client is built for each call and bound to this Network, so traffic goes over
            // cellular even when another network is the default. Through @Url, snapURL replaces
            // the base URL, and the payload is wrapped in a one-element array.
            val call = getSnapApi(network, attConfigurable.snapTimeout).oauthToken(attConfigurable.snapURL, arrayOf(payload))
            log.d(LOG_TAG, "onAvailable(), execute snap")
            call.enqueue(getTokenCallback(sessionId, attConfigurable, this))
        }

        // Only unregisters; no result is reported from here.
        override fun onUnavailable() {
            log.e(LOG_TAG, "onUnavailable()")
            unregisterNetworkCallback(attConfigurable.context, this)
        }

        // Only unregisters; no result is reported from here, and the timer, if still set, later
        // reports the timeout.
        override fun onLost(network: Network) {
            log.e(LOG_TAG, "onLost($network)")
            unregisterNetworkCallback(attConfigurable.context, this)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            log.d(LOG_TAG, "onCapabilitiesChanged($network, $networkCapabilities)")
        }

    }

    @VisibleForTesting
    internal fun unregisterNetworkCallback(context: Context, networkCallback: ConnectivityManager.NetworkCallback) {
        // ConnectivityManager throws IllegalArgumentException for a callback that is not
        // registered, for example when onLost has already unregistered it before a failure path
        // does so again. The exception is logged and ignored.
        try {
            getConnectivityManager(context).unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            log.e(LOG_TAG, "unregisterNetworkCallback()", e)
        }
    }

    @VisibleForTesting
    internal fun getGson() = Gson()

    @VisibleForTesting
    internal fun getTokenCallback(sessionId: String, attConfigurable: AttConfigurable, networkCallback: ConnectivityManager.NetworkCallback): Callback<ResponseBody> = object : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            log.e(LOG_TAG, "getTokenCallback.onFailure($call, $t)", t)
            // A socket timeout maps to code 122; any other throwable maps to 125. Both carry the
            // throwable's message.
            if (t is SocketTimeoutException) {
                onCallFailure(attConfigurable, AuthenticationError(122L, t.message), networkCallback)
                return
            }
            onCallFailure(attConfigurable, AuthenticationError(125L, t.message), networkCallback)
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val diff = System.nanoTime() - snapTime
            val tms = TimeUnit.NANOSECONDS.toMillis(diff)
            log.d(LOG_TAG,"getTokenCallback.onResponse(): ${response.code()}: ${response.message()}, t: ${tms}ms")
            // Checks run in order: HTTP status, body present, full-response shortcut, parse,
            // nonce, responseId, then status. The first failing check decides the error code.
            if (!response.isSuccessful) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): call is not success")
                onCallFailure(attConfigurable, AuthenticationError(125L, "Response body is empty", response.code().toString()), networkCallback)
                return
            }
            if (response.body() == null) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): response.body() is null")
                onCallFailure(attConfigurable, AuthenticationError(125L, response.message(), response.code().toString()), networkCallback)
                return
            }
            // The body stream is read fully once and decoded as UTF-8; it cannot be read again
            // afterwards.
            val rawBody = String(response.body()!!.bytes())
            log.d(LOG_TAG, "getTokenCallback.onResponse(), rawBody length: ${rawBody.length}")
            // With snapFullResponse set, the raw JSON text is delivered as the token, with no
            // parse, nonce, id or status check.
            if (attConfigurable.snapFullResponse) {
                onCallSuccess(attConfigurable, rawBody, networkCallback)
                return
            }
            val oAuthToken: OAuthToken?
            try {
                // Malformed JSON, or an empty array (first() throws), lands in the catch and
                // reports code 124.
                oAuthToken = getAuthTokenFromList(rawBody)
            } catch (e: Exception) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): unable to parse response", e)
                onCallFailure(attConfigurable, AuthenticationError(124L, "Can't parse JSON", response.code().toString()), networkCallback)
                return
            }
            // The declared return type is non-null, but Gson can put null into an array element
            // for a JSON null entry, so this check is still reached.
            if (oAuthToken == null) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): oAuthToken is null")
                onCallFailure(attConfigurable, AuthenticationError(124L, "Can't parse JSON", response.code().toString()), networkCallback)
                return
            }
            // A nonce mismatch gives 104 and a responseId mismatch gives 105. Both carry the
            // token's status as the error's third argument.
            if (sessionId != oAuthToken.nonce) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): nonce mismatch")
                onCallFailure(attConfigurable, AuthenticationError(104L, "", oAuthToken.status.toString()), networkCallback)
                return
            }
            if (requestId != oAuthToken.responseId) {
                log.e(LOG_TAG, "getTokenCallback.onResponse(): request mismatch")
                onCallFailure(attConfigurable, AuthenticationError(105L, "", oAuthToken.status.toString()), networkCallback)
                return
            }
            // Example: status 1002 gives error 102. Status 1000 with null data gives 125 "Data is
            // empty"; with data "x", observers receive "x".
            when (oAuthToken.status) {
                SNAP_STATUS_SUCCESS -> {
                    if (oAuthToken.data == null) {
                        onCallFailure(attConfigurable, AuthenticationError(125L, "Data is empty", oAuthToken.status.toString()), networkCallback)
                        return
                    }
                    onCallSuccess(attConfigurable, oAuthToken.data!!, networkCallback)
                }
                SNAP_STATUS_UNKNOWN_CONTENT_PROVIDER -> onCallFailure(attConfigurable, AuthenticationError(101L, "", oAuthToken.status.toString()), networkCallback)
                SNAP_STATUS_INFORMATION_NOT_AVAILABLE -> onCallFailure(attConfigurable, AuthenticationError(102L, "", oAuthToken.status.toString()), networkCallback)
                SNAP_STATUS_INTERNAL_SERVER_ERROR -> onCallFailure(attConfigurable, AuthenticationError(103L, "", oAuthToken.status.toString()), networkCallback)
                else -> onCallFailure(attConfigurable, AuthenticationError(125L, "", oAuthToken.status.toString()), networkCallback)
            }
        }
    }

    @VisibleForTesting
    internal fun getAuthTokenFromList(rawBody: String): OAuthToken {
        // Only the first element of the array is used; any further elements are ignored.
        val oAuthTokenList = getGson().fromJson(rawBody, Array<OAuthToken>::class.java)
        return oAuthTokenList.toList().first()
    }

    @VisibleForTesting
    internal fun onCallSuccess(attConfigurable: AttConfigurable, token: String, networkCallback: ConnectivityManager.NetworkCallback) {
        unregisterNetworkCallback(attConfigurable.context, networkCallback)
        notifyAuthenticationSuccess(1L, token)
    }

    @VisibleForTesting
    internal fun onCallFailure(attConfigurable: AttConfigurable, authenticationError: AuthenticationError, networkCallback: ConnectivityManager.NetworkCallback) {
        unregisterNetworkCallback(attConfigurable.context, networkCallback)
        notifyAuthenticationError(1L, authenticationError)
    }

    /**
     * Cancels any pending timer task and clears the guard; does nothing when the timer is already
     * null.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    @VisibleForTesting
    internal fun getSnapApi(network: Network, snapTimeout: Long): SnapApi {
        // NO_PROXY keeps connections direct over the network's own sockets; the connect timeout
        // uses snapTimeout in milliseconds.
        val okhttpClientBuilder = OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(snapTimeout, TimeUnit.MILLISECONDS)
                .socketFactory(network.socketFactory)
        addInterceptor(okhttpClientBuilder)
        // Retrofit needs a base URL to build, but every call passes its full URL through @Url.
        return Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .client(okhttpClientBuilder.build()).build().create(SnapApi::class.java)
    }

    @VisibleForTesting
    internal fun addInterceptor(okHttpClientBuilder: OkHttpClient.Builder) {
        // The body-level logging interceptor is added only when isDebug is true, and isDebug
        // returns false here, so none is added.
        if (isDebug()) {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            okHttpClientBuilder.addNetworkInterceptor(httpLoggingInterceptor)
        }
    }

    @VisibleForTesting
    internal fun requestMobileNetwork(context: Context, callback: ConnectivityManager.NetworkCallback) {
        // The request has no timeout of its own; the callback stays registered until a success,
        // failure, onLost or onUnavailable path unregisters it.
        getConnectivityManager(context).requestNetwork(getNetworkRequest(), callback)
    }

    @VisibleForTesting
    internal fun getNetworkRequest(): NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

    @VisibleForTesting
    internal fun getPayload(sessionId: String, attConfigurable: AttConfigurable): Payload = Payload().apply {
        requestId = this@SnapClient.requestId
        nonce = sessionId
        applicationId = attConfigurable.snapApplicationId
    }

    @VisibleForTesting
    internal fun getSessionId(stringId: String?) = stringId ?: UUID.randomUUID().toString()

    @VisibleForTesting
    internal fun isAirplaneModeOn(context: Context): Boolean {
        // Any nonzero setting value means airplane mode. If the read throws, the device is treated
        // as not in airplane mode and the fetch goes on.
        return try {
            Settings.System.getInt(context.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        } catch (e: Exception) {
            log.e(LOG_TAG, "ERROR in isAirplaneModeOn", e)
            false
        }
    }

    @VisibleForTesting
    internal fun isDeviceCompatibleWithAndroidM(): Boolean = getVersionSdkInt() >= Build.VERSION_CODES.M

    @VisibleForTesting
    internal fun getVersionSdkInt(): Int = Build.VERSION.SDK_INT

    @VisibleForTesting
    internal fun isSimCardNotActive(context: Context): Boolean {
        val simState = getTelephonyManager(context).simState
        log.d(LOG_TAG, "isSimCardNotActive(), simState: $simState")
        // Five states count as not active: absent, network-locked, PIN required, PUK required and
        // unknown. Any other state, for example ready, lets the fetch continue.
        return simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_UNKNOWN
    }

    @VisibleForTesting
    internal fun getTelephonyManager(context: Context) = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    @VisibleForTesting
    internal fun getConnectivityManager(context: Context) = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @VisibleForTesting
    internal fun isDebug(): Boolean = false
}
