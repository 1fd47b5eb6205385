/*
 * transfer starts a named thread that runs runTransfer. That thread reads the inventory from DB,
 * builds one tally per media type and per present standard category, and tells the peer it
 * started. It downloads media before export files, in STANDARD_FILES order, then restores, hands
 * the results to Mct and posts complete or cancelled. Tallies in mTallies are swapped for new ones
 * as files arrive or categories are restored, and each broadcast carries a copy of them. Restore
 * work is checkpointed in the RESTORE_DETAILS preferences so that resumeRestore can continue it.
 * The public static flags are volatile, so stop calls from other threads and the restore's cancel
 * check see them.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.restore.RestoreCategoryInfo;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.File;
import com.minonia.mct.sdk.transfer.PeerToPeerFile;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.utilities.WireStatistic;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one transfer on the receiving side, on a thread of its own: downloads the media and the
 * export files of the categories in the inventory (DB) through the remote storage manager, then
 * restores them. Progress goes out as ACTION_TRANSFER_PROGRESS broadcasts; the peer is told of
 * the start, each category and the end. A download that fails is tried again up to
 * MAX_ATTEMPTS times; when it still fails the connection counts as lost and the transfer ends.
 */
public class TransferHandler {

    private static final String TAG = "TransferHandler";
    public static final String ACTION_TRANSFER_PROGRESS = "com.minonia.p2p.ACTION_TRANSFER_PROGRESS";
    /**
     * With 3 attempts and a 500 ms pause after each failure, a file that never arrives costs 1.5 s
     * of pauses plus three download tries before it is given up.
     */
    static final int MAX_ATTEMPTS = 3;
    static final int RETRY_DELAY_MS = 500;
    /**
     * Each status post waits up to 10 s for the peer; a timeout is ignored.
     */
    private static final int STATUS_TIMEOUT_MS = 10 * 1000;
    /** RESTORE_DETAILS keys, each followed by a category name, of its received file, count and messages restored. */
    private static final String SAVED_FILE = "RESTORE_FILE_";
    private static final String SAVED_COUNT = "RESTORE_COUNT_";
    private static final String SAVED_POSITION = "RESTORE_POSITION_";
    /** The standard categories in the order they are received, each with its export file. */
    static final String[][] STANDARD_FILES = {
            { "contacts.sync", RemoteStorageManager.META_FILE_NAME_CONTACTS },
            { "calllogs.sync", RemoteStorageManager.META_FILE_NAME_CALL_LOGS },
            { "sms.sync", RemoteStorageManager.META_FILE_NAME_SMS },
            { "mms.sync", RemoteStorageManager.META_FILE_NAME_MMS },
            { "mms.sync.attachments", RemoteStorageManager.META_FILE_NAME_MMS_ATTACHMENTS },
            { "application_shortcuts.sync", RemoteStorageManager.META_FILE_NAME_APPSHORTCUTS },
            { "settings.sync", RemoteStorageManager.META_FILE_NAME_SETTINGS },
    };

    /** Set when the running transfer is stopped; the restore reads it. */
    public static volatile boolean mIsCanceled;
    /** The data class whose restore the user stopped, 0 for none. */
    public static volatile int mstopDataclassName;
    /** Set when the user chose not to restore what was received. */
    public static volatile boolean cancelResumeRestore;

    private final Context mContext;
    private final Log mLog;
    private final Client mClient;
    private final RemoteStorageManager mRemoteStorageManager;
    private final MctMessagesUtil mMessagesUtil;
    /**
     * Fixed at construction; when false, transfer returns at once, so only a receiving handler
     * ever downloads.
     */
    private final boolean mDownloadMode;
    /**
     * Set in transfer under the object's lock and cleared in the worker's finally, so a second
     * transfer call during a run returns at once, even after runTransfer throws.
     */
    private volatile boolean mRunning;
    /**
     * Ends the download loops and the retry loop, while runTransfer still restores what arrived
     * when mRestoreOnCancel is set.
     */
    private volatile boolean mStopped;
    /**
     * Read only by the remote storage manager through isTransferPaused; this class's own loops
     * never wait on it.
     */
    private volatile boolean mPaused;
    private boolean mRestoreOnCancel = true;
    private boolean mRestoreStandardContacts;
    private int mStandardContactCount;
    private WireStatistic mWireStatistic = new WireStatistic();
    private DataCollection mDataCollection;
    /**
     * One entry per media type and standard category of the current run, cleared at each
     * runTransfer; replace swaps entries and never edits them.
     */
    private final AllTransferableCategories mTallies = new AllTransferableCategories();
    /**
     * Items given up on, keyed by category in order of first failure; a stop adds nothing.
     */
    private final Map<String, List<Item>> mFailedItems = new LinkedHashMap<>();
    /** Received export files by category, for the restore. */
    final Map<String, String> mReceivedFiles = new LinkedHashMap<>();
    /**
     * Sum of the inventory sizes of all tallied categories; minus mBytesTransferred it gives the
     * bytes the eta is computed for.
     */
    private long mTotalBytes;
    private long mBytesTransferred;

    public TransferHandler(Context context, Log log, Client client, RemoteStorageManager remoteStorageManager, MctMessagesUtil messagesUtil,
                           String path, String resumePath, int capacityPercentage, boolean downloadMode) {
        mContext = context;
        mLog = log;
        mClient = client;
        mRemoteStorageManager = remoteStorageManager;
        mMessagesUtil = messagesUtil;
        mDownloadMode = downloadMode;
    }

    /**
     * An interrupt ends the sleep early and is swallowed, which leaves the thread's interrupt flag
     * cleared.
     */
    public static void yieldToUI(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignore) {
        }
    }

    public String getRemoteStorageManagerTag() {
        // Null when the handler was built without a remote storage manager.
        return mRemoteStorageManager == null ? null : mRemoteStorageManager.getTag();
    }

    public boolean isDownloading() {
        return mDownloadMode;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void setDataCollection(DataCollection dataCollection) {
        mDataCollection = dataCollection;
    }

    public void setRestoreStandardContacts(boolean restoreStandardContacts) {
        mRestoreStandardContacts = restoreStandardContacts;
    }

    public void setStandardContactCount(int standardContactCount) {
        mStandardContactCount = standardContactCount;
    }

    public void setWireStatistic(WireStatistic wireStatistic) {
        mWireStatistic = wireStatistic;
    }

    public void setrestoreOnCancel(boolean restoreOnCancel) {
        mRestoreOnCancel = restoreOnCancel;
        // The static flag holds the inverse, so code reading only cancelResumeRestore sees the
        // same choice.
        cancelResumeRestore = !restoreOnCancel;
    }

    public void cancelDataclassRestore(int dataClass) {
        // Any non-zero value makes RestoreManager's cancel check true and marks the restore
        // stopped; transfer and resumeRestore reset it to 0.
        mstopDataclassName = dataClass;
    }

    public long getSessionTime() {
        return mWireStatistic.getSessionTime();
    }

    /** Starts the transfer; only the receiving side (download mode) transfers. */
    public synchronized void transfer(boolean sdCardRestore) {
        // Returns quietly while a run is in progress or when the handler was built for sending.
        if (mRunning || !mDownloadMode) {
            return;
        }
        mRunning = true;
        // Flags left by a stop of an earlier run are reset before the thread starts, otherwise the
        // new run would end at once.
        mStopped = false;
        mIsCanceled = false;
        mstopDataclassName = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runTransfer();
                } finally {
                    mRunning = false;
                }
            }
        }, TAG).start();
    }

    public void stop() {
        // Both flags are set before the manager is cancelled, so when its download returns the
        // retry loop sees the stop and does not record the file as failed.
        mStopped = true;
        mIsCanceled = true;
        mRemoteStorageManager.cancel();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * Tells the peer, off the caller's (UI) thread, that the user is done with the transfer; after a
     * stop the peer already shows its stopped screen.
     */
    public void userFinished() {
        if (mStopped) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                postStatus(new Status(Status.Statuses.userFinished));
            }
        }, TAG).start();
    }

    /** Nothing of this side's Wi-Fi set-up is kept past a cancelled transfer. */
    public void handleAutoWifiForget() {
        Mct.getInstance().forgetCurrentWiFiNetworkIfWhiteListed();
    }

    /** Restores what an interrupted transfer received, or a stopped restore (saved in RESTORE_DETAILS) left. */
    public void resumeRestore() {
        // Cleared first, or the cancel handler would report the restore cancelled at once.
        mstopDataclassName = 0;
        SharedPreferences saved = mContext.getSharedPreferences("RESTORE_DETAILS", 0);
        // Work is left when files arrived but were never restored, for instance after a lost
        // connection, or when an earlier stopped restore kept a saved file such as the one under
        // "RESTORE_FILE_sms.sync".
        boolean left = !mReceivedFiles.isEmpty();
        for (String[] category : STANDARD_FILES) {
            left |= saved.contains(SAVED_FILE + category[0]);
        }
        // With nothing left a new RestoreManager would only forget the app shortcuts the last restore found.
        if (left) {
            restore();
        }
    }

    void runTransfer() {
        // The inventory is read once and the database closed before any download; fileReceived
        // opens its own DB to mark categories complete.
        DB db = new DB(mContext);
        ItemCollection inventory = db.getItemCollection();
        db.close();
        mTallies.clear();
        mFailedItems.clear();
        mReceivedFiles.clear();
        mTotalBytes = 0;
        mBytesTransferred = 0;
        // media and mediaTypes run in parallel, so index i of one is the item and of the other its
        // type.
        List<Item> media = new ArrayList<>();
        List<String> mediaTypes = new ArrayList<>();
        for (String type : inventory.getMediaTypes()) {
            long size = 0;
            for (Item item : inventory.getMediaItems(type).values()) {
                size += item.getSizeInBytes();
                media.add(item);
                mediaTypes.add(type);
            }
            // Each media type gets one tally with its count and summed bytes, even when it has no
            // items.
            addCategory(type, inventory.getMediaCountByType(type), size);
        }
        List<String[]> standard = new ArrayList<>();
        for (String[] category : STANDARD_FILES) {
            Item item = inventory.getStandardItem(category[0]);
            // The attachments zip counts no messages of its own: it goes with the MMS it serves.
            boolean attachments = "mms.sync.attachments".equals(category[0]) && getCategory("mms.sync") != null;
            // settings.sync is taken whenever the inventory has it, even with count 0; the other
            // categories need a positive count.
            if (item != null && (item.getCount() > 0 || attachments || "settings.sync".equals(category[0]))) {
                standard.add(category);
                // The count is at least 1, so count 0 and size 2048 tallies as 1 item of 2048
                // bytes, which lets the attachments zip and settings show as one file.
                addCategory(category[0], Math.max(item.getCount(), 1), item.getSizeInBytes());
            }
        }
        mLog.d(TAG, "transfer of %d files and %d categories", media.size(), standard.size());
        mWireStatistic.beginOperation();
        postStatus(new Status(Status.Statuses.started));
        boolean connected = true;
        // connected turns false only when a download fails for good without a stop; that ends this
        // loop and skips the export files and the restore.
        for (int i = 0; i < media.size() && connected && !mStopped; i++) {
            Item item = media.get(i);
            connected = download(mediaTypes.get(i), item, new PeerToPeerFile(item, item.getOriginalPath()));
        }
        for (int i = 0; i < standard.size() && connected && !mStopped; i++) {
            // Export files are requested under their file name from STANDARD_FILES; the inventory
            // item supplies size and count.
            connected = download(standard.get(i)[0], inventory.getStandardItem(standard.get(i)[0]), new File(standard.get(i)[1]));
        }
        // A stopped transfer still restores what arrived unless setrestoreOnCancel(false) was
        // called. A lost connection skips the restore and leaves mReceivedFiles for resumeRestore.
        if (connected && (!mStopped || mRestoreOnCancel)) {
            restore();
        }
        AllTransferableCategories transferred = new AllTransferableCategories();
        transferred.addAll(mTallies);
        // Mct gets a new container and a new map, so later tally swaps or failures of a resume do
        // not alter the stored results.
        Mct.getInstance().setTransferResults(transferred, new LinkedHashMap<>(mFailedItems));
        postStatus(new Status(mStopped || !connected ? Status.Statuses.cancelled : Status.Statuses.complete));
        // A stopped or broken transfer ends in no category: the screen has its own way out then.
        if (connected && !mStopped) {
            sendProgress(null);
        }
        mLog.d(TAG, "transfer ended: stopped=%b, connected=%b", mStopped, connected);
    }

    /**
     * The size goes in as both total and remaining bytes, since nothing of the category has
     * arrived yet.
     */
    private void addCategory(String name, int count, long size) {
        mTotalBytes += size;
        mTallies.add(new TransferableCategory(name, count, size, size));
    }

    /**
     * Linear search by name that returns the first match, or null when the category was never
     * tallied.
     */
    TransferableCategory getCategory(String name) {
        for (TransferableCategory category : mTallies) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** False when the file could not be had after MAX_ATTEMPTS tries (the peer is gone), unless the user stopped. */
    private boolean download(final String category, Item item, File file) {
        // The peer is told the category before every file, not only when the category changes.
        postStatus(new Status(Status.Statuses.progress, category));
        // A one-element array because the anonymous callback can only write to an effectively
        // final local; it is reset each attempt so an earlier error cannot fail a later success.
        final Exception[] error = new Exception[1];
        for (int attempt = 1; attempt <= MAX_ATTEMPTS && !mStopped; attempt++) {
            error[0] = null;
            File received = null;
            try {
                received = mRemoteStorageManager.downloadFile(file, new RemoteStorageManager.TransferCallback() {
                    public void onStart() {
                    }

                    public void onSuccess() {
                    }

                    public void onSuccessRestoreSettings(Settings settings) {
                    }

                    public void onError(Exception e) {
                        error[0] = e;
                    }

                    public void onProgress(ProgressInfo progressInfo) {
                        sendProgress(category);
                    }

                    public boolean isTransferStopped() {
                        return mStopped;
                    }

                    public boolean isTransferPaused() {
                        return mPaused;
                    }
                });
            } catch (RemoteStorageManager.RemoteStorageManagerException e) {
                error[0] = e;
            }
            // Success needs a returned file and no error reported through onError during the call.
            if (received != null && error[0] == null) {
                fileReceived(category, item, received);
                return true;
            }
            mLog.w(TAG, "download of %s failed, attempt %d: %s", file, attempt, String.valueOf(error[0]));
            // The pause also follows the last failed attempt, before the item is given up.
            yieldToUI(RETRY_DELAY_MS);
        }
        // A stopped download is not a failure, so only a real give-up is recorded.
        if (!mStopped) {
            List<Item> failed = mFailedItems.get(category);
            if (failed == null) {
                failed = new ArrayList<>();
                mFailedItems.put(category, failed);
            }
            failed.add(item);
        }
        // Returns true after a stop so the caller does not count it as a lost connection; the
        // loops' stop check ends the transfer instead.
        return mStopped;
    }

    private void fileReceived(String category, Item item, File received) {
        // Progress counts the inventory size of the item, not the length of what arrived.
        long size = item.getSizeInBytes();
        mWireStatistic.commitOperation(size);
        mBytesTransferred += size;
        TransferableCategory tally = getCategory(category);
        // A received PeerToPeerFile counts as one media file and subtracts its bytes. An export
        // file is kept for the restore, and its tally stays untouched until the restore marks it
        // done.
        if (received instanceof PeerToPeerFile) {
            replace(tally, tally.getTransferredFiles() + 1, tally.getRemaining() - size);
        } else {
            mReceivedFiles.put(category, received.getId());
            // The inventory the screens read no longer holds the category as pending.
            ItemCollection arrived = new ItemCollection();
            // The category goes back to DB with status "complete" and the inventory item's id,
            // path, size and count.
            arrived.addStandardItem(category, new Item(item.getId(), item.getOriginalPath(), "complete", size, item.getCount()));
            DB db = new DB(mContext);
            db.populate(arrived);
            db.close();
        }
        sendProgress(category);
    }

    /** TransferableCategory keeps its bytes remaining fixed, so progress takes a new one. */
    void replace(TransferableCategory tally, int transferredFiles, long remaining) {
        // Remaining is clamped at 0, so a tally never shows negative bytes left.
        TransferableCategory updated = new TransferableCategory(tally.getName(), tally.getCount(), tally.getSizeInBytes(), Math.max(remaining, 0));
        updated.setTransferredFiles(transferredFiles);
        // Swapped in at the same index, so the category order in broadcasts stays the one
        // runTransfer built.
        mTallies.set(mTallies.indexOf(tally), updated);
    }

    /**
     * Restores the received export files through RestoreManager; a category counts as transferred
     * once restored. What is to be restored, and how far each category got, stays in
     * RESTORE_DETAILS until the restore ends unstopped, so that resumeRestore takes it up there.
     */
    void restore() {
        SharedPreferences saved = mContext.getSharedPreferences("RESTORE_DETAILS", 0);
        SharedPreferences.Editor editor = saved.edit();
        // Only a run that brought new files drops the previous checkpoint; a resume with nothing
        // new keeps the saved files, counts and positions.
        if (!mReceivedFiles.isEmpty()) {
            // The summary's count of categories carries over a resume only, not into a new restore.
            forgetSaved(editor).putBoolean("RESUME_RESTORE", false).remove("Resume_restore_count");
        }
        for (Map.Entry<String, String> received : mReceivedFiles.entrySet()) {
            // The count comes from the tally, which is at least 1 for every standard category.
            editor.putString(SAVED_FILE + received.getKey(), received.getValue())
                    .putInt(SAVED_COUNT + received.getKey(), getCategory(received.getKey()).getCount());
        }
        // commit writes synchronously, so the checkpoint is stored before the restore starts and
        // survives an interruption.
        editor.commit();
        // Cleared so that a later resumeRestore finds only what the preferences hold.
        mReceivedFiles.clear();
        // None of RestoreManager's notifications offers the cancel/resume options, so no action.
        RestoreManager manager = new RestoreManager(mContext, mLog, mMessagesUtil, null, new MctMessagesUtil.CancelHandler() {
            public boolean isCancelled() {
                return mstopDataclassName != 0;
            }
        });
        // RESUME_RESTORE is true only after a stopped restore and is set false when new files
        // arrive. Only then is the saved summary string put back into the static
        // RestoreManager.mRestored.
        if (saved.getBoolean("RESUME_RESTORE", false)) {
            RestoreManager.mRestored = saved.getString("Restore_complete_string", RestoreManager.mRestored);
        }
        manager.setRestoreStandardContacts(mRestoreStandardContacts);
        manager.setStandardContactCount(mStandardContactCount);
        manager.setSharedPreferences(mContext.getSharedPreferences("RESTORE_PREF_CATEGORY_STATUS", 0));
        for (String[] category : STANDARD_FILES) {
            String file = saved.getString(SAVED_FILE + category[0], null);
            // The attachments are no category of their own: their saved file is passed as the
            // folder of mms.sync, so without a saved MMS file they are not restored.
            if (file != null && !"mms.sync.attachments".equals(category[0])) {
                String folder = "mms.sync".equals(category[0]) ? saved.getString(SAVED_FILE + "mms.sync.attachments", null) : null;
                // The saved position lets a resumed category start where its progress last
                // reached; a new category starts at 0.
                manager.addCategory(new RestoreCategoryInfo(category[0], file, folder, saved.getInt(SAVED_COUNT + category[0], 0),
                        saved.getInt(SAVED_POSITION + category[0], 0)));
            }
        }
        // The wallpapers are in the settings file; its Wi-Fi, bookmarks and dictionary are restored with settings.sync.
        if (saved.contains(SAVED_FILE + "settings.sync")) {
            // Restored from the settings file as one item starting at position 0.
            manager.addCategory(new RestoreCategoryInfo("wallpapers", saved.getString(SAVED_FILE + "settings.sync", null), null, 1, 0));
        }
        final List<String> restored = new ArrayList<>();
        manager.run(new TransferProgress() {
            public void start() {
            }

            public void end() {
            }

            public void categoryStart(String category) {
            }

            public void categoryEnd(String category) {
                // A category that ends after a stop request is not counted as restored.
                if (mstopDataclassName == 0) {
                    restored.add(category);
                }
            }

            public void categoryProgress(String category, ProgressInfo progressInfo) {
                // Every progress report is stored with apply, so a resumed restore starts each
                // category at its last reported byte position.
                saved.edit().putInt(SAVED_POSITION + category, (int) progressInfo.getBytesTransferred()).apply();
            }

            public void categoryError(String category, Exception e) {
                mLog.w(TAG, "restore of %s: %s", category, String.valueOf(e));
            }

            public void error(Exception e) {
                mLog.w(TAG, e);
            }
        });
        boolean stopped = mstopDataclassName != 0;
        // Records whether this restore was stopped, which decides whether the next resumeRestore
        // brings back the summary string.
        editor = saved.edit().putBoolean("RESUME_RESTORE", stopped);
        for (String[] category : STANDARD_FILES) {
            TransferableCategory tally = getCategory(category[0]);
            // RestoreManager reports SMS and MMS together as messages.sync, so the tallies of
            // sms.sync, mms.sync and mms.sync.attachments all follow that one name.
            String restoredAs = category[0].startsWith("sms.") || category[0].startsWith("mms.") ? "messages.sync" : category[0];
            // Unstopped, every tallied category with a saved file is marked done, with all files
            // counted and 0 bytes left; after a stop, only those finished before it are.
            if (tally != null && saved.contains(SAVED_FILE + category[0]) && (!stopped || restored.contains(restoredAs))) {
                replace(tally, tally.getCount(), 0);
            }
        }
        (stopped ? editor : forgetSaved(editor)).commit();
    }

    /**
     * Removes the file, count and position keys of every standard category plus the wallpapers
     * position, and returns the editor for the caller to commit.
     */
    private static SharedPreferences.Editor forgetSaved(SharedPreferences.Editor editor) {
        for (String[] category : STANDARD_FILES) {
            editor.remove(SAVED_FILE + category[0]).remove(SAVED_COUNT + category[0]).remove(SAVED_POSITION + category[0]);
        }
        return editor.remove(SAVED_POSITION + "wallpapers");
    }

    /**
     * currentCategory is null only in the final broadcast of a completed transfer.
     */
    void sendProgress(String currentCategory) {
        AllTransferableCategories tallies = new AllTransferableCategories();
        tallies.addAll(mTallies);
        Intent intent = new Intent(ACTION_TRANSFER_PROGRESS);
        intent.putExtra("tallies", tallies);
        // With 10 MB tallied and 4 MB transferred, the eta is WireStatistic's estimate for the
        // remaining 6 MB.
        intent.putExtra("eta", mWireStatistic.calculateMilliseconds(mTotalBytes - mBytesTransferred));
        intent.putExtra("current_category", currentCategory);
        intent.putExtra("bytes_transferred", mBytesTransferred);
        intent.putExtra("total_bytes", mTotalBytes);
        intent.putExtra("wire_statistic", mWireStatistic);
        MCTBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void postStatus(Status status) {
        // Without a client nothing is sent and nothing fails.
        if (mClient == null) {
            return;
        }
        // Only errors are logged; success, timeout and unauthorised replies are ignored, so a
        // failed status post never stops the transfer.
        mClient.postGlobalStatus(status, STATUS_TIMEOUT_MS, new IMessageCallback() {
            public void success() {
            }

            public void error(P2PException exception) {
                mLog.w(TAG, exception);
            }

            public void timeOut() {
            }

            public void unAuthorized() {
            }
        });
    }
}
