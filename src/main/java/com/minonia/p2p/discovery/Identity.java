/*
 * Carries a peer's identifier, display name, key, server address and port as unchangeable values,
 * exposes them through IPeer, and implements Serializable.
 */
package com.minonia.p2p.discovery;

import com.minonia.p2p.common.IPeer;

import java.io.Serializable;

/**
 * A device as pairing announces it: who it is, its pairing key and where its server listens.
 */
public class Identity implements IPeer, Serializable {

    /**
     * All fields are final, so a change to where a peer listens means building a new Identity.
     */
    private final String mIdentifier;
    private final String mDisplayName;
    private final String mKey;
    private final String mAddress;
    private final int mPort;

    public Identity(String identifier, String displayName, String key, String address, int port) {
        mIdentifier = identifier;
        mDisplayName = displayName;
        mKey = key;
        mAddress = address;
        mPort = port;
    }

    /**
     * Leaves the address null and the port 0, for a peer whose server location is not known.
     */
    public Identity(String identifier, String displayName, String key) {
        this(identifier, displayName, key, null, 0);
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public int getPort() {
        return mPort;
    }
}
