/*
 * Exposes the operating system, name and instance id of this instance.
 */
package com.minonia.p2p.containers;

/**
 * Who this app instance is, as the P2P client presents itself to the server.
 */
public interface IInstanceIdentity {

    Os getOs();

    String getName();

    String getInstanceId();
}
