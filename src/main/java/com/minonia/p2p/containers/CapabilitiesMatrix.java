package com.minonia.p2p.containers;

/**
 * What the source device can transfer. Only named by an IServerCallback method that no request of this server reaches.
 */
public class CapabilitiesMatrix {
}
