package com.minonia.p2p.events;

/**
 * A device's hardware description. Only named by an IServerCallback method that no request of this server reaches.
 */
public class DeviceInfo {
}
