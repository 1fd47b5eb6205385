package com.minonia.p2p.containers;

/**
 * Free and total storage of a device. Only named by an IServerCallback method that no request of this server reaches.
 */
public class StorageSpace {
}
