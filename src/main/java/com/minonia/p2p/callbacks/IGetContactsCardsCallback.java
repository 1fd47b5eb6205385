/*
 * Hands over the contact count with a stream of their vCards, which must be consumed inside
 * success.
 */
package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Answer of a contacts cards request: the number of contacts and their vCards (read before returning).
 */
public interface IGetContactsCardsCallback extends ICallback {

    void success(int length, InputStream stream);
}
