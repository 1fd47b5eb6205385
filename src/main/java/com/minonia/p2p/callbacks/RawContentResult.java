package com.minonia.p2p.callbacks;

/**
 * A peer's raw content by id. Only named by an IServerCallback method that no request of this server reaches.
 */
public class RawContentResult {
}
