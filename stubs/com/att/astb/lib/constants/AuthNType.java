/* Stand-in for a type of the HaloC sign-in SDK, which cannot be had (see README, "Stand-ins"). */
package com.att.astb.lib.constants;

/**
 * Authentication kinds AuthnContext.initAuthNType takes; nothing in the project picks one.
 */
public enum AuthNType {
}
