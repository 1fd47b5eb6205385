/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.constants;

/**
 * Language of the sign-in screens.
 */
public enum SDKLIB_LANGUAGE {
    EN, SP
}
