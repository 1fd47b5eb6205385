/*
 * Wraps the given Contact array as it is, without copying it.
 */
package com.minonia.mct.sdk.content.transfer.device;

import com.minonia.p2p.containers.Contact;

/**
 * The contacts a peer of an older version sends in place of its vCards.
 */
public class P2PContacts {

    private final Contact[] mContacts;

    public P2PContacts(Contact[] contacts) {
        mContacts = contacts;
    }
}
