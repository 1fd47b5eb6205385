/*
 * Supplies transport facts to all handlers; isHttpsAvail always answers false here.
 */
package com.minonia.p2p.handlers;

/**
 * What the P2P handlers share about the transport.
 */
public class BaseHandler {

    /** The server of this build speaks plain HTTP. */
    public static boolean isHttpsAvail() {
        return false;
    }
}
