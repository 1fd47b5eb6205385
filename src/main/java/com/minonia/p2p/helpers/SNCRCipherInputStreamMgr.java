/*
 * Turns a source stream into a stream of cipher output by refilling a private output array one
 * source block at a time. fill reads up to one buffer's worth from the source and passes it to the
 * subclass's update, or copies it unchanged in mode 0. At the end of the source it calls finish
 * once. Both read methods then serve bytes from that array until it is used up, and the cycle
 * repeats.
 */
package com.minonia.p2p.helpers;

import com.minonia.p2p.common.ILogging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the cipher input streams: reads the source in blocks of the buffer size, runs each block
 * through the cipher of the subclass and serves the result. Mode 0 passes the bytes through.
 */
public abstract class SNCRCipherInputStreamMgr extends InputStream {

    /** Handed on by the callers of Encryption with each stream. */
    public interface Callback {
    }

    static final int DEFAULT_BUFFER_SIZE = 8192;

    protected final InputStream mIn;
    protected final int mMode;
    protected final String mKey;
    protected final long mLength;
    protected final ILogging mLogging;
    protected final Callback mCallback;
    private final byte[] mReadBuffer;
    private byte[] mOut = new byte[0];
    private int mOutPos;
    private boolean mFinished;

    protected SNCRCipherInputStreamMgr(InputStream in, int mode, String key, int bufsize, long length, ILogging logging, Callback callback) {
        mIn = in;
        mMode = mode;
        mKey = key;
        mLength = length;
        mLogging = logging;
        mCallback = callback;
        // A zero or negative buffer size falls back to 8192-byte blocks.
        mReadBuffer = new byte[bufsize > 0 ? bufsize : DEFAULT_BUFFER_SIZE];
    }

    /** Runs a block through the cipher; may return fewer or no bytes. */
    protected abstract byte[] update(byte[] block, int length) throws IOException;

    /** Ends the cipher at the end of the source. */
    protected abstract byte[] finish() throws IOException;

    private boolean fill() throws IOException {
        // This is a loop because update may return an empty or null array (a block cipher holds
        // back a partial block), so one source read can leave nothing to serve.
        while (mOutPos >= mOut.length) {
            if (mFinished) {
                return false;
            }
            int read = mIn.read(mReadBuffer);
            if (read < 0) {
                mFinished = true;
                // mFinished is set before finish runs, so finish is called at most once, and if it
                // throws, later reads report end of data.
                mOut = mMode == 0 ? new byte[0] : finish();
            } else {
                mOut = mMode == 0 ? java.util.Arrays.copyOf(mReadBuffer, read) : update(mReadBuffer, read);
            }
            mOutPos = 0;
            if (mOut == null) {
                mOut = new byte[0];
            }
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        // Masks the byte to 0..255 so that a byte 0xff is not returned as the -1 end marker.
        return fill() ? mOut[mOutPos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        // Serves at most what is left of the current block, so a read can return fewer bytes than
        // asked for even before the end.
        int count = Math.min(len, mOut.length - mOutPos);
        System.arraycopy(mOut, mOutPos, b, off, count);
        mOutPos += count;
        return count;
    }

    @Override
    public int available() {
        return mOut.length - mOutPos;
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}
