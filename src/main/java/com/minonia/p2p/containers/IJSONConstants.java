package com.minonia.p2p.containers;

/**
 * JSON names shared by the P2P containers and their codec.
 */
public interface IJSONConstants {
}
