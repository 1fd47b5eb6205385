/*
 * Sends an OkHttp request either blocking until its Response arrives or queued with a Callback;
 * both may throw NetworkException.
 */
package com.minonia.networkmanager.interfaces;

import com.minonia.networkmanager.exceptions.NetworkException;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public interface NetworkApi {

    Response synchronousRequest(Request request) throws NetworkException;

    void asynchronousRequest(Request request, Callback callback) throws NetworkException;
}
