/*
 * Drives a HaloC SDK login and reports its outcome to the inherited observers. startHaloC checks
 * the configuration, builds and configures an AuthnContext for the Activity, then requests a user
 * authentication context. The SDK later delivers its result to handleSDKDeliveryBean. That method
 * maps the result to exactly one success or error notification and then tears the SDK down. A
 * synchronous failure during the request is reported as an error instead.
 */
package com.minonia.android.auth.att.client.haloc

import android.app.Activity
import android.content.Context
import android.os.Build

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean
import com.att.astb.lib.comm.util.handler.SDKTokenResponser
import com.att.astb.lib.constants.SDKLIB_LANGUAGE
import com.att.astb.lib.login.AuthnContext
import com.att.astb.lib.util.ConsumerSdkConfig
import com.att.astb.lib.util.HaloCSDKInvokerID
import com.att.halox.common.beans.XEnv
import com.minonia.android.auth.att.AuthenticationError
import com.minonia.android.auth.att.client.Observable
import com.minonia.android.auth.att.config.AttConfigurable
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.util.Log

internal class HaloCClient(
        private val log: Log,
        contextPool: CoroutineContextProvider = CoroutineContextProvider()) : Observable(log, contextPool) {

    /**
     * Set by startHaloC and cleared by destroySDK; the safe calls turn logout and destroySDK into
     * no-ops when no session exists.
     */
    internal var authnContext: AuthnContext? = null

    fun startHaloC(attConfigurable: AttConfigurable) {
        log.d(LOG_TAG, "startHaloC($attConfigurable)")
        // Both checks throw IllegalArgumentException before any SDK state is touched, so a bad
        // configuration leaves authnContext as it was.
        if (attConfigurable.context is Activity) {
            if (!attConfigurable.haloCApplicationId.isNullOrEmpty()) {
                authnContext = AuthnContext.getAuthnContext(attConfigurable.context as Activity)

                val configInstance = ConsumerSdkConfig()
                configInstance.buildServerEnvironment(attConfigurable.context, getServerEnvironment(attConfigurable))
                        .buildClientId(attConfigurable.haloCApplicationId)
                        .buildInvokerId(HaloCSDKInvokerID.DEFAULT_CLIENT)
                        .buildHaloCLanguage(attConfigurable.context, getLanguage(attConfigurable.context))
                authnContext?.initialize(configInstance)
                authnContext?.showWelcomeScreen(false)
                authnContext?.setBiometricEnable(false)
                // The login result does not come back here; it arrives later through the
                // SDKTokenResponser passed in acquireUserAuthnContext.
                acquireUserAuthnContext()
            } else {
                throw IllegalArgumentException("The AttConfigurable.haloCApplicationId is empty")
            }
        } else {
            throw IllegalArgumentException("The AttConfigurable.context should be an Activity")
        }
    }

    internal fun getServerEnvironment(attConfigurable: AttConfigurable): XEnv {
        return if (attConfigurable.isProductionEnvironment) XEnv.PROD else XEnv.CT
    }

    internal fun acquireUserAuthnContext() {
        try {
            authnContext?.acquireUserAuthnContext(SDKTokenResponser { sdkDeliveryBean -> handleSDKDeliveryBean(sdkDeliveryBean) }, true)
        } catch (e: Exception) {
            log.e(LOG_TAG, "ERROR in acquireUserAuthnContext()", e)
            // Uses the same type and code as failures the SDK reports, so observers handle both
            // the same way; unlike the callback path, the SDK is not destroyed here.
            notifyAuthenticationError(2L, AuthenticationError(125L, e.message))
        }
    }

    internal fun getLanguage(context: Context): SDKLIB_LANGUAGE {
        // Android N added a locale list; older versions read the single deprecated locale.
        val language = if (isNougatAndAbove()) {
            context.resources.configuration.locales.get(0).toLanguageTag()
        } else {
            context.resources.configuration.locale.toLanguageTag()
        }
        // Only the tags es-US and es-ES, compared ignoring case, select Spanish; for example,
        // es-MX or en-US fall back to English.
        return when {
            language.equals("es-US", true)
                    or language.equals("es-ES", true) -> {
                log.d(LOG_TAG, "getLanguage(), SDKLIB_LANGUAGE.SP")
                SDKLIB_LANGUAGE.SP
            }
            else -> SDKLIB_LANGUAGE.EN
        }
    }

    internal fun isNougatAndAbove() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    internal fun handleSDKDeliveryBean(sdkDeliveryBean: SDKDeliveryBean) {
        log.d(LOG_TAG, "handleSDKDeliveryBean($sdkDeliveryBean)")
        // Branches are checked in order, so a guest delivery counts as an error even if it also
        // carries a token; only a bean with none of the three flags counts as success.
        when {
            sdkDeliveryBean.guest4DTV -> {
                log.e(LOG_TAG, "handleSDKDeliveryBean(), sdkDeliveryBean.guest4DTV")
                notifyAuthenticationError(2L, AuthenticationError(125L, "guest", "1"))
            }
            sdkDeliveryBean.isOnerror -> {
                log.e(LOG_TAG, "handleSDKDeliveryBean(), sdkDeliveryBean.isOnerror: ${sdkDeliveryBean.error_code}: ${sdkDeliveryBean.error_msg}")
                notifyAuthenticationError(2L, AuthenticationError(125L, sdkDeliveryBean.error_msg, sdkDeliveryBean.error_code))
            }
            sdkDeliveryBean.isDidGoBack -> {
                log.e(LOG_TAG, "handleSDKDeliveryBean(), sdkDeliveryBean.isDidGoBack")
                notifyAuthenticationError(2L, AuthenticationError(120L, sdkDeliveryBean.error_msg, sdkDeliveryBean.error_code))
            }
            else -> {
                log.d(LOG_TAG, "handleSDKDeliveryBean()")
                notifyAuthenticationSuccess(2L, sdkDeliveryBean.tokenValue)
            }
        }
        // Runs after every branch, so each delivery ends the SDK session and a later login needs a
        // new startHaloC.
        destroySDK()
    }

    internal fun destroySDK() {
        authnContext?.DestroySDK()
        authnContext = null
    }

    /**
     * Does nothing once destroySDK has run, since authnContext is then null.
     */
    fun logout() {
        authnContext?.initiateUserLogout()
    }

    companion object {
        private val LOG_TAG = HaloCClient::class.java.simpleName
    }
}
