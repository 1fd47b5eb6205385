/*
 * Keeps the peer's HTTP status code next to the message, so callers can branch on the code.
 */
package com.minonia.p2p.common;

/**
 * The peer answered with an HTTP status the request does not expect.
 */
public class P2PHttpException extends P2PException {

    private final int mStatusCode;

    public P2PHttpException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
