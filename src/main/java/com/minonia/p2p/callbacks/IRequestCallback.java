/*
 * Confirms success of a request with no result, or reports an ICallback failure.
 */
package com.minonia.p2p.callbacks;

/**
 * Answer of a request that carries nothing back.
 */
public interface IRequestCallback extends ICallback {

    void success();
}
