package com.minonia.p2p;

/**
 * Constants of the P2P protocol shared by the server handlers.
 */
public interface IConstants {
}
