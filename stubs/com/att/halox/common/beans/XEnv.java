/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.halox.common.beans;

/**
 * Sign-in server environment: production or test.
 */
public enum XEnv {
    PROD, CT
}
