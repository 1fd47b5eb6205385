/*
 * Lets the network layer ask whether requests may go out now, and tell the app of network events
 * and SSL handshake failures.
 */
package com.minonia.networkmanager.interfaces;

import okhttp3.Request;

/**
 * Network state the retry interceptors check before each attempt, and the SSL events they report.
 */
public interface NetworkEventHandler {

    boolean isNetworkAvailable();

    boolean isNetworkActivityBlocked();

    void onNetworkEvent(String message, Request request);

    void onSSLHandshakeExceptionEvent();
}
