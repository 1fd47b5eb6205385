/*
 * Receives the result of a PIN check, on top of ICallback's shared failure outcomes.
 */
package com.minonia.p2p.callbacks;

/**
 * Answer of a PIN check: success with the server's instance id, or unauthorized when the PIN is wrong.
 */
public interface IAuthCallback extends ICallback {

    void success(String response);

    void unauthorized();
}
