package com.minonia.mct.sdk.content.transfer;

/**
 * Marker of the classes taking part in a content transfer.
 */
public interface TransferConstants {
}
