/*
 * Describes a remote device: its identity fields plus the address and port to connect to.
 */
package com.minonia.p2p.common;

/**
 * A device at the other end: where the client sends its requests.
 */
public interface IPeer {

    String getKey();

    String getIdentifier();

    String getDisplayName();

    String getAddress();

    int getPort();
}
