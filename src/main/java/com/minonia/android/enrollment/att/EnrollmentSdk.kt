package com.minonia.android.enrollment.att

import android.content.Context

import com.google.gson.Gson
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider
import com.minonia.android.enrollment.att.network.EnrollPlanCallback
import com.minonia.android.enrollment.att.network.NetworkUtils
import com.minonia.android.enrollment.att.network.ProvisionCheckCallback
import com.minonia.android.enrollment.att.network.RetrievePlansCallback
import com.minonia.android.enrollment.att.utils.DebugUtils
import com.minonia.android.util.Log

import kotlin.jvm.JvmOverloads

import retrofit2.Retrofit

/**
 * Public entry point. Every call goes to the one EnrollmentManager built in the constructor, so
 * all requests share the same Retrofit, Gson and coroutine contexts.
 */
class EnrollmentSdk {
    internal var enrollmentManager: EnrollmentManager

    @JvmOverloads
    constructor(configuration: AttEnrollmentConfiguration,
                endpoints: AttEndpointsConfiguration,
                context: Context,
                gson: Gson,
                contextPool: CoroutineContextProvider,
                log: Log,
                debugUtils: DebugUtils,
                retrofit: Retrofit = NetworkUtils.getDefaultRetrofit(endpoints.atpUrl)) {

        // Built once per SDK instance and never replaced, so each SDK object holds its own manager
        // state.
        enrollmentManager = EnrollmentManager(configuration, endpoints, retrofit, context, gson, contextPool, log, debugUtils)
    }

    /**
     * Starts the provisioning check.
     * @param [callback] ProvisionCheckCallback
     * */
    fun provisionCheck(callback: ProvisionCheckCallback) {
        enrollmentManager.provisionCheck(callback)
    }

    /**
     * Retrieves the plans available for the given MSISDN.
     * @param [msisdn] MSISDN
     * @param [callback] RetrievePlansCallback
     * */
    fun retrieveAvailablePlans(msisdn: String, callback: RetrievePlansCallback) {
        this.enrollmentManager.retrieveAvailablePlans(msisdn, callback)
    }


    /**
     * Enrolls the given MSISDN in the plan identified by the feature code.
     *
     * @param [msisdn] MSISDN
     * @param [featureCode] String
     * @param [callback] EnrollPlanCallback
     * */
    fun enrollPlan(msisdn: String, featureCode: String, callback: EnrollPlanCallback) {
        this.enrollmentManager.enrollPlan(msisdn, featureCode, callback)
    }

    /**
     * Resets the stored snap token.
     *
     * */
    fun resetSnapToken() {
        this.enrollmentManager.resetSnapToken()
    }

    /**
     * Cancels pending requests.
     *
     * */
    fun cancelRequest() {
        this.enrollmentManager.cancelRequest()
    }

}
