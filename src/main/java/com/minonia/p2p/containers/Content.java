package com.minonia.p2p.containers;

/**
 * A thumbnail of an item. Only named by an IServerCallback method that no request of this server reaches.
 */
public class Content {
}
