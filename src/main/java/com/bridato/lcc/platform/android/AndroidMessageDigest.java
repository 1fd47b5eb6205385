/*
 * Adapts java.security.MessageDigest to the platform's MessageDigest interface by passing update,
 * digest and reset straight through. clone copies the underlying digest's state into a new
 * wrapper, so both copies can continue independently from the same partial input.
 */
package com.bridato.lcc.platform.android;

import com.bridato.lcc.platform.MessageDigest;

import java.security.NoSuchAlgorithmException;

class AndroidMessageDigest implements MessageDigest {
    private java.security.MessageDigest _messageDigest;

    public AndroidMessageDigest(String algorithm) {
        try {
            _messageDigest = java.security.MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as a RuntimeException wrapping
            // NoSuchAlgorithmException.
            throw new RuntimeException(e);
        }
    }

    protected AndroidMessageDigest(java.security.MessageDigest messageDigest) {
        _messageDigest = messageDigest;
    }

    @Override
    public void update(final byte[] input, final int offset, final int len) {
        _messageDigest.update(input, offset, len);
    }

    @Override
    public byte[] digest() {
        return _messageDigest.digest();
    }

    @Override
    public void reset() {
        _messageDigest.reset();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // If the provider's digest does not support cloning, CloneNotSupportedException propagates
        // to the caller.
        return new AndroidMessageDigest((java.security.MessageDigest) _messageDigest.clone());
    }
}
