/*
 * An immutable snapshot of one named category's transfer totals: files in all, files done and
 * files failed, and bytes in all and bytes done. Every value is fixed at construction, so each
 * update needs a new object.
 */
package com.minonia.p2p.containers;

/**
 * Transfer totals of one category: files and bytes done, failed and in all.
 */
public class ItemCategory {

    private final String mName;
    private final int mTotalFiles;
    private final int mCompletedFiles;
    private final int mErrorFiles;
    private final long mTotalBytes;
    private final long mCompletedBytes;

    /**
     * Values are stored as given; nothing here keeps the completed or error counts at or below the
     * totals.
     */
    public ItemCategory(String name, int totalFiles, int completedFiles, int errorFiles, long totalBytes, long completedBytes) {
        mName = name;
        mTotalFiles = totalFiles;
        mCompletedFiles = completedFiles;
        mErrorFiles = errorFiles;
        mTotalBytes = totalBytes;
        mCompletedBytes = completedBytes;
    }

    public String getName() {
        return mName;
    }

    public int getTotalFiles() {
        return mTotalFiles;
    }

    public int getCompletedFiles() {
        return mCompletedFiles;
    }

    public int getErrorFiles() {
        return mErrorFiles;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public long getCompletedBytes() {
        return mCompletedBytes;
    }
}
