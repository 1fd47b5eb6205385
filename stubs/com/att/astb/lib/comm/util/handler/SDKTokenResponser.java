/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;

/**
 * Receives the outcome of a sign-in.
 */
public interface SDKTokenResponser {

    void OnResponse(SDKDeliveryBean sdkDeliveryBean);
}
