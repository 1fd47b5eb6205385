package com.minonia.mct.sdk.transfer;

/**
 * Space used on a remote storage; a peer device reports none.
 */
public class UsageInfo {
}
