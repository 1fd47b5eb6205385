/*
 * Holds a category's file count, total bytes and bytes remaining, all fixed at construction, plus
 * a mutable count of transferred files that starts at 0.
 */
package com.minonia.p2p.containers;

/**
 * A category left to transfer: its files, bytes, bytes remaining and files transferred so far.
 */
public class TransferableCategory {

    private final String mName;
    private final int mCount;
    private final long mSizeInBytes;
    private final long mRemaining;
    private int mTransferredFiles;

    /**
     * remaining is stored as given and is not derived from sizeInBytes.
     */
    public TransferableCategory(String name, int count, long sizeInBytes, long remaining) {
        mName = name;
        mCount = count;
        mSizeInBytes = sizeInBytes;
        mRemaining = remaining;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public long getSizeInBytes() {
        return mSizeInBytes;
    }

    public long getRemaining() {
        return mRemaining;
    }

    public int getTransferredFiles() {
        return mTransferredFiles;
    }

    /**
     * The count is replaced, not added to, and is not checked against getCount.
     */
    public void setTransferredFiles(int transferredFiles) {
        mTransferredFiles = transferredFiles;
    }
}
