/*
 * Supplies the javax.crypto cipher that the block-reading base stream drives. The constructor
 * builds a Cipher and initialises it with the given mode and the key string's UTF-8 bytes. The
 * base class then calls update for each block read and finish once at the end of the source. A
 * failed set-up is logged and leaves the cipher null, so the stream still opens but its first
 * update or finish throws an IOException.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher input stream over javax.crypto (AES/ECB/PKCS5Padding with the session key).
 */
public class SNCRCipherInputStreamJava extends SNCRCipherInputStreamMgr {

    private Cipher mCipher;

    public SNCRCipherInputStreamJava(InputStream in, int mode, String key, int bufsize, long length, ILogging logging, Callback callback) {
        super(in, mode, key, bufsize, length, logging, callback);
        // Mode 0 is the base class's pass-through mode, so no cipher is built and update and
        // finish are never called.
        if (mode != 0) {
            try {
                mCipher = Cipher.getInstance(Encryption.DEFAULT_CIPHER_ALGORITHM);
                mCipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), Encryption.DEFAULT_KEY_ALGORITHM));
            } catch (Exception e) {
                if (logging != null) {
                    logging.logError("cannot init cipher", e);
                }
                mCipher = null;
            }
        }
    }

    private Cipher cipher() throws IOException {
        if (mCipher == null) {
            throw new IOException("cipher not initialised");
        }
        return mCipher;
    }

    @Override
    protected byte[] update(byte[] block, int length) throws IOException {
        return cipher().update(block, 0, length);
    }

    @Override
    protected byte[] finish() throws IOException {
        try {
            return cipher().doFinal();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            if (mLogging != null) {
                mLogging.logError("cipher failed", e);
            }
            throw new IOException(e);
        }
    }
}
