/*
 * Confirms that the peer accepted a posted status; no data comes back.
 */
package com.minonia.p2p.callbacks;

/**
 * Answer of a status posted to the peer.
 */
public interface IMessageCallback extends ICallback {

    void success();
}
