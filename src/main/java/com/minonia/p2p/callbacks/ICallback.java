/*
 * Base of every request callback; sub-interfaces add the success methods of one request.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.common.P2PException;

/**
 * How any P2P request can fail.
 */
public interface ICallback {

    void error(P2PException exception);

    void timeOut();

    void unAuthorized();
}
