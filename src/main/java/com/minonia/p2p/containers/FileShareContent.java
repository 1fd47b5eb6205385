/*
 * A process-wide flag, held in one eagerly created instance that is reached through getInstance.
 */
package com.minonia.p2p.containers;

/**
 * Whether this transfer runs in file-share mode; one per process.
 */
public class FileShareContent {

    private static final FileShareContent INSTANCE = new FileShareContent();

    /**
     * Volatile so that a write on one thread is seen by reads on other threads.
     */
    private volatile boolean mFileShareMode;

    public static FileShareContent getInstance() {
        return INSTANCE;
    }

    public boolean isFileShareMode() {
        return mFileShareMode;
    }

    public void setFileShareMode(boolean fileShareMode) {
        mFileShareMode = fileShareMode;
    }
}
