/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.util;

import android.content.Context;

import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.halox.common.beans.XEnv;

/**
 * Settings handed to AuthnContext.initialize, built fluently.
 */
public class ConsumerSdkConfig {

    private XEnv mServerEnvironment;
    private String mClientId;
    private HaloCSDKInvokerID mInvokerId;
    private SDKLIB_LANGUAGE mLanguage;

    public ConsumerSdkConfig buildServerEnvironment(Context context, XEnv serverEnvironment) {
        mServerEnvironment = serverEnvironment;
        return this;
    }

    public ConsumerSdkConfig buildClientId(String clientId) {
        mClientId = clientId;
        return this;
    }

    public ConsumerSdkConfig buildInvokerId(HaloCSDKInvokerID invokerId) {
        mInvokerId = invokerId;
        return this;
    }

    public ConsumerSdkConfig buildHaloCLanguage(Context context, SDKLIB_LANGUAGE language) {
        mLanguage = language;
        return this;
    }
}
