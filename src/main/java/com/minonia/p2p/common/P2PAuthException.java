/*
 * Always carries the fixed message "unauthorized" and never a cause.
 */
package com.minonia.p2p.common;

/**
 * The peer refused the request as not authorised.
 */
public class P2PAuthException extends P2PException {

    public P2PAuthException() {
        super("unauthorized");
    }
}
