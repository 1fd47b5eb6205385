/*
 * Receives the outcome of a folder inventory request. Success stores the collection, and every
 * other outcome only logs, so getResult stays null unless success ran. The folder is used only in
 * log lines.
 */
package com.minonia.mct.sdk.transfer;

import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;
import com.minonia.util.Log;

/**
 * Keeps the folder's inventory the peer answered with; null if it was not ready or failed.
 */
public class GetFolderCallback implements IItemCollectionCallback {

    private static final String TAG = "GetFolderCallback";
    private final Log mLog;
    private final Folder mFolder;
    /**
     * Null until success; a later success replaces the earlier collection.
     */
    private ItemCollection mResult;

    public GetFolderCallback(Log log, Folder folder) {
        mLog = log;
        mFolder = folder;
    }

    public ItemCollection getResult() {
        return mResult;
    }

    @Override
    public void success(ItemCollection collection) {
        mResult = collection;
    }

    @Override
    public void notReady(int percentage, Progress progress) {
        // Only the percentage is logged; the progress object, like the partial inventory below, is
        // dropped.
        mLog.d(TAG, "%s not ready: %d%%", mFolder, percentage);
    }

    @Override
    public void notReady(int percentage, String partialInventory) {
        mLog.d(TAG, "%s not ready: %d%%", mFolder, percentage);
    }

    @Override
    public void error(P2PException exception) {
        mLog.w(TAG, exception);
    }

    @Override
    public void timeOut() {
        // Time-outs and unauthorized answers leave the result null, as errors do.
        mLog.d(TAG, "%s timed out", mFolder);
    }

    @Override
    public void unAuthorized() {
        mLog.d(TAG, "%s unauthorized", mFolder);
    }
}
