/*
 * Serves a byte buffer as an input stream whose reads can be held back. While drip is enabled and
 * a callback is set, each read polls the callback every 250 ms until it reports ready. Drip then
 * turns off, and the buffer is served from the current position.
 */
package com.minonia.p2p.helpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body that is held open while its callback says the content is not ready (the
 * callback sets the buffer once it is), then serves the buffer.
 */
public class DripByteArrayInputStream extends InputStream {

    public interface Callback {
        /** @return true while the content is not ready yet */
        boolean trip();
    }

    static final long DRIP_INTERVAL_MS = 250;

    private Callback mCallback;
    /**
     * Starts empty, so a read before setBuffer returns end of stream at once.
     */
    private byte[] mBuffer = new byte[0];
    private int mPosition;
    private boolean mDripEnabled;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setBuffer(byte[] buffer) {
        mBuffer = buffer;
        mPosition = 0;
    }

    public void setDripEnabled(boolean dripEnabled) {
        mDripEnabled = dripEnabled;
    }

    private void waitUntilReady() throws IOException {
        while (mDripEnabled && mCallback != null) {
            if (!mCallback.trip()) {
                // Turning drip off makes every later read skip the polling.
                mDripEnabled = false;
                return;
            }
            try {
                Thread.sleep(DRIP_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interruption ends the wait as an IOException, which fails the read.
                throw new IOException(e);
            }
        }
    }

    @Override
    public int read() throws IOException {
        waitUntilReady();
        // Masking with 0xff maps a byte such as -1 to 255, which keeps -1 free to mean end of
        // stream.
        return mPosition < mBuffer.length ? mBuffer[mPosition++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        waitUntilReady();
        if (mPosition >= mBuffer.length) {
            return -1;
        }
        int count = Math.min(len, mBuffer.length - mPosition);
        System.arraycopy(mBuffer, mPosition, b, off, count);
        mPosition += count;
        return count;
    }
}
