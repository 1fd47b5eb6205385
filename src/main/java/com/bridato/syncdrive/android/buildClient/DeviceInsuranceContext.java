/*
 * Concrete insurance flow that passes the context, app version and result listener straight to
 * BaseDeviceInsuranceContext and adds nothing else.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;

/**
 * The app's insurance (MDI) flow.
 */
public class DeviceInsuranceContext extends BaseDeviceInsuranceContext {

    public DeviceInsuranceContext(Context c, String appVersion, MDIMainResponseListener mainResultListener) {
        super(c, appVersion, mainResultListener);
    }
}
