/*
 * Wraps the underlying JSON parsing error as its cause, together with a message.
 */
package com.minonia.p2p.common;

/**
 * A P2P object could not be read from its JSON form.
 */
public class P2PJsonException extends P2PException {

    public P2PJsonException(String message, Exception cause) {
        super(message, cause);
    }
}
