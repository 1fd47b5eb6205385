/*
 * Carries no data back: success only confirms that the source took the request.
 */
package com.minonia.p2p.callbacks;

/**
 * Answer of a request that the source show a new PIN.
 */
public interface IGeneratePinCallback extends ICallback {

    void success();
}
