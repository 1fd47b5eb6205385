/*
 * Delivers the decoded contacts as one array, or one of ICallback's failure outcomes.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.Contact;

/**
 * Answer of a contacts request (empty when the source sends none).
 */
public interface IGetContactsCallback extends ICallback {

    void success(Contact[] contacts);
}
