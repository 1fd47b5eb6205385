/*
 * Immutable bundle of the peer's client, the mapping of peer paths to local paths, and a request
 * timeout, handed together to the code that talks to the peer.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.mct.sdk.io.ILocalStorage;
import com.minonia.p2p.Client;

/**
 * The peer a transfer reads from: its client, where received files go, and the time allowed for
 * each request.
 */
public class PeerToPeer {

    /**
     * Package-private, so same-package code can read it directly as well as through getClient.
     */
    final Client client;
    private final ILocalStorage mLocalStorage;
    private final int mDownloadTimeOut;

    public PeerToPeer(Client client, ILocalStorage localStorage, int downloadTimeOut) {
        this.client = client;
        mLocalStorage = localStorage;
        mDownloadTimeOut = downloadTimeOut;
    }

    public Client getClient() {
        return client;
    }

    public ILocalStorage getLocalStorage() {
        return mLocalStorage;
    }

    public int getDownloadTimeOut() {
        return mDownloadTimeOut;
    }
}
