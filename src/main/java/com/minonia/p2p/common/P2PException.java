/*
 * Root of the P2P exceptions; Server.start wraps a listening IOException in it as the cause.
 */
package com.minonia.p2p.common;

/**
 * A P2P request or server failure.
 */
public class P2PException extends Exception {

    public P2PException(String message) {
        super(message);
    }

    public P2PException(String message, Exception cause) {
        super(message, cause);
    }
}
