/*
 * Decides from a response whether to authorize again, then builds the request to retry; building
 * it may throw NetworkException or IOException.
 */
package com.minonia.networkmanager.interfaces;

import com.minonia.networkmanager.exceptions.NetworkException;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a 401: whether to authorize again, and the request to send with the new token.
 */
public interface TokenProvider {

    boolean shouldProceedAuthorization(Response response);

    Request getAuthorizationToken(Response response) throws NetworkException, IOException;
}
