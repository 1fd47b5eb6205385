/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.util;

/**
 * Identifies the kind of app that starts the sign-in.
 */
public enum HaloCSDKInvokerID {
    DEFAULT_CLIENT
}
