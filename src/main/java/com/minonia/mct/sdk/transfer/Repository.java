package com.minonia.mct.sdk.transfer;

/**
 * The storage area a remote storage manager creates for a transfer.
 */
public class Repository {
}
