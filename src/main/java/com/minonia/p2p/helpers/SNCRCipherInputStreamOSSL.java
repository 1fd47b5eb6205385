/*
 * Adds no behaviour of its own: it takes the same arguments and inherits the javax.crypto cipher
 * unchanged, so it acts exactly like SNCRCipherInputStreamJava.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.InputStream;

/**
 * The OpenSSL variant of the cipher stream. Its native library is not part of this build, so it
 * runs the same cipher through javax.crypto.
 */
public class SNCRCipherInputStreamOSSL extends SNCRCipherInputStreamJava {

    public SNCRCipherInputStreamOSSL(InputStream in, int mode, String key, int bufsize, long length, ILogging logging, Callback callback) {
        super(in, mode, key, bufsize, length, logging, callback);
    }
}
