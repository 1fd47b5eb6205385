/*
 * Hash abstraction: bytes go in through update in any number of slices, digest returns the hash,
 * and reset starts over.
 */
package com.bridato.lcc.platform;

/**
 * Message digest of the platform layer.
 */
public interface MessageDigest {

    void update(byte[] input, int offset, int len);

    byte[] digest();

    void reset();
}
