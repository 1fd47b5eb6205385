/*
 * Mutable pair of done and total counts, updated in place through its setters.
 */
package com.minonia.mct.sdk.transfer;

/**
 * How far an operation is: units done out of a total (bytes, or items for counted categories).
 */
public class ProgressInfo {

    private long mBytesTransferred;
    private long mTotalBytes;

    /**
     * Nothing bounds the values, so a reader turning them into a percentage must handle a total of
     * zero.
     */
    public ProgressInfo(long bytesTransferred, long totalBytes) {
        mBytesTransferred = bytesTransferred;
        mTotalBytes = totalBytes;
    }

    public long getBytesTransferred() {
        return mBytesTransferred;
    }

    public void setBytesTransferred(long bytesTransferred) {
        mBytesTransferred = bytesTransferred;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        mTotalBytes = totalBytes;
    }
}
