/*
 * Wraps one AttAuthentication instance and turns its observer callbacks into two abstract hooks
 * that subclasses implement. The instance is built on first use, with a single observer that logs
 * and then forwards the success token or the error. authenticate either takes the debug path,
 * which hands a mock token to the success hook, or builds an AttConfigurable from the stored
 * configuration, the caller's context and auth type, and a timeout read from resources. Results
 * never come back from authenticate itself; they arrive later through the hooks.
 */
package com.minonia.android.enrollment.att.authentication

import android.content.Context

import com.minonia.android.auth.att.AttAuthentication
import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.AuthenticationObserver
import com.minonia.android.auth.att.config.AttConfigurable
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.enrollment.att.AttEnrollmentConfiguration
import com.minonia.android.enrollment.att.R
import com.minonia.android.enrollment.att.utils.DebugUtils
import com.minonia.android.util.Log

abstract class AuthenticationManager constructor(private val configuration: AttEnrollmentConfiguration,
                                                 private val log: Log,
                                                 private val debugUtils: DebugUtils) {

    /**
     * Lazy creation means the observer is registered once, on first access from authenticate;
     * every later call reuses the same instance and observer.
     */
    private val attAuthentication: AttAuthentication by lazy { initAttAuthentication() }

    private fun initAttAuthentication(): AttAuthentication {
        val authentication = AttAuthentication(log = log, contextPool = CoroutineContextProvider())
        authentication.register(object: AuthenticationObserver{
            override fun authenticationError(type: Long, error: AuthenticationError) {
                log.e(LOG_TAG, "Authentication Error ${error}")
                // The observer's type argument is dropped, so subclasses receive only the error.
                this@AuthenticationManager.authenticationError(error)
            }

            override fun authenticationSuccess(type: Long, token: String) {
                log.e(LOG_TAG, "Authentication Success")
                // The token is forwarded unchanged; the type argument is dropped here too.
                this@AuthenticationManager.authenticationSuccess(token)
            }
        })
        return authentication
    }

    internal abstract fun authenticationSuccess(token: String)
    internal abstract fun authenticationError(error: AuthenticationError)

    internal fun isDebug(): Boolean = false

    internal fun authenticate(context: Context, authType: Long) {
        log.d(LOG_TAG, "authenticate()")
        if (isDebug()) {
            val mockToken = debugUtils.getMockToken()
            log.d(LOG_TAG, "authenticate(), is mockAttSnapBlob empty: %b", mockToken.isNullOrEmpty())
            if (!mockToken.isNullOrEmpty()) {
                log.d(LOG_TAG, "authenticate(), using mock snap")
                authenticationSuccess(mockToken)
            }
            return
        }
        // The integer resource holds milliseconds and is widened to Long to fit snapTimeout.
        val snapAuthTokenTimeout = context.resources.getInteger(R.integer.auth_att_snap_timeout_ms_for_cloud).toLong()
        // Nothing is returned; the outcome reaches the hooks through the observer registered in
        // initAttAuthentication.
        attAuthentication.authenticate(AttConfigurable(
                authenticationType = authType,
                snapApplicationId = configuration.snapApplicationId,
                snapURL = configuration.snapUrl,
                snapTimeout = snapAuthTokenTimeout,
                haloCApplicationId = configuration.haloCApplicationId,
                context = context,
                isProductionEnvironment = configuration.isProductionEnvironment
        ))
    }

    companion object {
        private const val LOG_TAG = "AuthenticationManager"
    }
}
