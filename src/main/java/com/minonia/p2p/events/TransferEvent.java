package com.minonia.p2p.events;

/**
 * An event of a transfer started through the device-to-device SDK.
 */
public class TransferEvent {
}
