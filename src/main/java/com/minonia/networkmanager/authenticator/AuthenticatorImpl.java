/*
 * OkHttp Authenticator that asks a TokenProvider whether to answer an authentication challenge
 * and, if so, what the retried request is. One instance is kept, and getInstance replaces it
 * whenever it receives a provider that is not equal to the held one.
 */
package com.minonia.networkmanager.authenticator;

import com.minonia.networkmanager.exceptions.NetworkException;
import com.minonia.networkmanager.interfaces.TokenProvider;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AuthenticatorImpl implements Authenticator {

    private static AuthenticatorImpl authenticatorImpl;
    private final TokenProvider tokenProvider;

    private AuthenticatorImpl(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    public static synchronized AuthenticatorImpl getInstance(TokenProvider tokenProvider) {
        if ((authenticatorImpl == null) || (!authenticatorImpl.getTokenProvider().equals(tokenProvider))) {
            authenticatorImpl = new AuthenticatorImpl(tokenProvider);
        }
        return authenticatorImpl;
    }

    public TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        try {
            if (tokenProvider.shouldProceedAuthorization(response)) {
                // Locking on the instance makes concurrent challenges fetch tokens one at a time.
                synchronized (this) {
                    return continueAuthorization(response);
                }
            }
        } catch (NetworkException e) {
            // Authenticator may only throw IOException, so NetworkException is wrapped. Returning
            // null tells OkHttp to give up and deliver the challenge response.
            throw new IOException(e);
        }
        return null;
    }

    public Request continueAuthorization(Response response) throws NetworkException, IOException {
        return tokenProvider.getAuthorizationToken(response);
    }

}
