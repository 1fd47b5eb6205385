/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.comm.util.beans;

/**
 * Kind of authentication a delivered token came from; the stand-in delivers none.
 */
public enum AuthenticationType {
}
