/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.util;

/**
 * Method a delivered token was obtained with; the stand-in delivers none.
 */
public enum AuthenticationMethod {
}
