package com.minonia.p2p.handlers.server;

/**
 * A request for one chunk of an item. Only named by an IServerCallback method that no request of this server reaches.
 */
public class ChunkedRequest {
}
