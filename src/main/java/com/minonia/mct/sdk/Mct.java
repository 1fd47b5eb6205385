/*
 * Singleton that carries the transfer SDK's shared state for the whole process, and init must run
 * first because the scan, DB and Wi-Fi calls use the context, log and message helper it sets.
 * extractInventory builds an ExtractionEngine and publishes it in a volatile field, so other
 * threads can read the partial inventory, per-category scan state and contact counts while it
 * runs; until then those readers return empty values. Progress moves through two volatile
 * percentages: the scan percent fed by the engine callback, then a full 100 once storeInventory
 * has written the source DB. The results that setTransferResults stores feed the category
 * summaries.
 */
package com.minonia.mct.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.db.DB_SOURCE_SIDE;
import com.minonia.mct.sdk.engines.ExtractionEngine;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The transfer SDK's entry point, one per process. init gives it the application context and
 * log. On the source, extractInventory scans the phone's content; while it runs the partial
 * inventory and the scan progress are served, and when it ends the inventory is stored in the
 * source DB. On the target, the transfer service hands it each transfer's results.
 */
public class Mct implements MobileContentTransfer {

    private static final String TAG = "Mct";
    /**
     * Built eagerly, so getInstance never returns null, but its context, log and message helper
     * stay null until init.
     */
    private static final Mct INSTANCE = new Mct();

    /**
     * A ConcurrentHashMap because callers register and read managers on different threads through
     * the returned map itself.
     */
    private final Map<String, RemoteStorageManager> mRemoteStorageManagers = new ConcurrentHashMap<>();
    private Context mContext;
    private Log mLog;
    private MctMessagesUtil mMessagesUtil;
    /**
     * Replaced on each extractInventory and read without locking; every reader first copies it
     * into a local, so its null check and its call see the same engine.
     */
    private volatile ExtractionEngine mEngine;
    /**
     * Scan percent from 0 to 100, written by the engine callback on the scanning thread.
     */
    private volatile int mInventoryProgress;
    /**
     * Only ever 0 or 100: 0 from the start of a scan until storeInventory has finished writing.
     */
    private volatile int mFullInventoryProgress;
    private volatile FeedbackScore mFeedbackScore = new FeedbackScore();
    private volatile AllTransferableCategories mTransferred = new AllTransferableCategories();
    /**
     * Failed items keyed by category name; getTransferredCategoriesWL counts each list to give
     * that category's failures.
     */
    private volatile Map<String, List<Item>> mFailedItems = new HashMap<>();

    public static Mct getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, not the one given, so an Activity passed in is not held by
     * this process-wide object.
     */
    public synchronized void init(Context context, Log log) {
        mContext = context.getApplicationContext();
        mLog = log;
        mMessagesUtil = new MctMessagesUtil(mContext, log);
    }

    /** Null until init. */
    public Log getLog() {
        return mLog;
    }

    public MctMessagesUtil getMctMessageUtil() {
        return mMessagesUtil;
    }

    /** The remote storage managers by tag ("p2p"). */
    public Map<String, RemoteStorageManager> getRemoteStorageManagers() {
        return mRemoteStorageManagers;
    }

    /**
     * Scans every category on the calling thread (files of media under workDir are left out) and
     * stores the inventory and settings in the source DB. excludedContent names categories to
     * skip.
     */
    public void extractInventory(String workDir, boolean aggregatedContacts, boolean legacyContacts,
                                 boolean appShortcuts, List<String> excludedContent, ContentProgress progress) throws IOException {
        // Both are reset so that a second scan does not report the previous run's 100 before it
        // has begun.
        mInventoryProgress = 0;
        mFullInventoryProgress = 0;
        mMessagesUtil.setShuttingDown(false);
        ExtractionEngine engine = new ExtractionEngine(mContext, mLog, mMessagesUtil, workDir, aggregatedContacts,
                legacyContacts, appShortcuts, excludedContent);
        engine.setPercentageCallback(new ExtractionEngine.PercentageCallback() {
            @Override
            public void percentage(int percentage) {
                mInventoryProgress = percentage;
            }
        });
        // Published before extract starts, so getLocalInventory, isCategoryScanning and
        // stopInventoryExtraction reach this engine during the scan.
        mEngine = engine;
        // Blocks until the scan ends or stop_extract is called from another thread; an IOException
        // skips the store and leaves the full progress at 0.
        engine.extract(progress);
        // Set to 100 whatever the callback last reported, so the value reads as finished once
        // extract has returned.
        mInventoryProgress = 100;
        storeInventory(engine);
        mLog.d(TAG, "inventory stored: %d media items, %d categories", engine.getInventory().getMediaCount(),
                engine.getInventory().getStandardTypes().length);
    }

    /**
     * Synchronized so that a re-store from removeCategoriesNotNeededByOs cannot interleave with
     * this one. It writes the inventory and, when present, the settings into a new source-side DB,
     * and closes the DB even if populate throws. Only a store that returns normally sets the full
     * progress to 100.
     */
    private synchronized void storeInventory(ExtractionEngine engine) {
        DB db = new DB_SOURCE_SIDE(mContext, true);
        try {
            db.populate(engine.getInventory());
            if (engine.getSettings() != null) {
                db.populate(engine.getSettings());
            }
        } finally {
            db.close();
        }
        mFullInventoryProgress = 100;
    }

    /** The inventory as far as the scan has got. */
    public ItemCollection getLocalInventory() {
        ExtractionEngine engine = mEngine;
        // Before any scan this gives a new empty collection rather than null.
        return engine == null ? new ItemCollection() : engine.getInventory();
    }

    /** Percent of the scan done; 100 once it has ended. */
    public int getInventoryExtractionProgress() {
        return mInventoryProgress;
    }

    /** 100 once the whole inventory is in the source DB, else 0. */
    public int getFullInventoryProgress() {
        return mFullInventoryProgress;
    }

    /** Stops the scan; what it found so far becomes the inventory. */
    public void stopInventoryExtraction() {
        ExtractionEngine engine = mEngine;
        if (engine != null) {
            engine.stop_extract();
        }
    }

    /** 1 while the category is being scanned, else 0. */
    public int isCategoryScanning(String category) {
        ExtractionEngine engine = mEngine;
        return engine == null ? 0 : engine.isCategoryScanning(category);
    }

    /** Drops the categories a target of that OS ("i", "w") cannot take, from the stored inventory too. */
    public void removeCategoriesNotNeededByOs(String os) {
        ExtractionEngine engine = mEngine;
        if (engine != null) {
            engine.cancelInventoryCategories(os);
            // The DB is rewritten only when the first store has finished; while the scan still
            // runs, the store at the end of extractInventory reads the already trimmed inventory.
            if (mFullInventoryProgress == 100) {
                storeInventory(engine);
            }
        }
    }

    public int getExtractedStandardContacts() {
        ExtractionEngine engine = mEngine;
        return engine == null ? 0 : engine.getExtractedStandardContacts();
    }

    public int getSkippedStandardContacts() {
        ExtractionEngine engine = mEngine;
        return engine == null ? 0 : engine.getSkippedStandardContacts();
    }

    public int getProtectedContentCount() {
        ExtractionEngine engine = mEngine;
        return engine == null ? 0 : engine.getProtectedContentCount();
    }

    public String getContactsVcfFile() {
        ExtractionEngine engine = mEngine;
        // Null before any scan.
        return engine == null ? null : engine.getContactsVfcFile();
    }

    /** Keeps only the contacts, photos and videos in the scan. */
    public void limitExtractedContent() {
        ExtractionEngine engine = mEngine;
        if (engine != null) {
            engine.setSequence(ExtractionEngine.CUT_DOWN_SEQUENCE);
        }
    }

    public FeedbackScore getFeedbackScore() {
        return mFeedbackScore;
    }

    public void setFeedbackScore(FeedbackScore feedbackScore) {
        mFeedbackScore = feedbackScore;
    }

    /** Forgets the Wi-Fi network in use if this app added it (the only ones it may remove). */
    public void forgetCurrentWiFiNetworkIfWhiteListed() {
        // Returns quietly when init has not run or the Wi-Fi service is unavailable.
        WifiManager wifi = mContext == null ? null : (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A network id of -1 means no current network configuration; when removeNetwork returns
        // false, nothing is logged.
        if (info != null && info.getNetworkId() != -1 && wifi.removeNetwork(info.getNetworkId())) {
            mLog.d(TAG, "forgot network %s", info.getSSID());
        }
    }

    /** Nearby discovery is not part of this build: nothing to stop. */
    public void stopNearbyManager() {
    }

    /** Nearby messages are not part of this build: nothing to subscribe to. */
    public void subscribeForMessages(Activity activity) {
    }

    public void unsubscribeFromMessages(Activity activity) {
    }

    /** The source side's USB responder belongs to the OTG layer, whose stand-in runs none. */
    public void stopSourceSideOTG() {
    }

    /** The transfer service's results of the transfer that just ended. */
    public void setTransferResults(AllTransferableCategories transferred, Map<String, List<Item>> failedItems) {
        mTransferred = transferred;
        mFailedItems = failedItems;
    }

    @Override
    public Map<String, Item> getStandardCategoryListFromInventory() {
        // Opens a DB for this single read and closes it even if the read throws.
        DB db = new DB(mContext);
        try {
            return db.getItemCollection().getStandardItems();
        } finally {
            db.close();
        }
    }

    @Override
    public List<ItemCategory> getTransferredCategories() {
        List<ItemCategory> categories = new ArrayList<>();
        for (ItemCategory category : getTransferredCategoriesWL()) {
            // Drops the categories listed in TransferConstants.IgnoreSettingsCategory, which
            // getTransferredCategoriesWL keeps.
            if (!TransferConstants.IgnoreSettingsCategory.containsKey(category.getName())) {
                categories.add(category);
            }
        }
        return categories;
    }

    @Override
    public List<ItemCategory> getTransferredCategoriesWL() {
        List<ItemCategory> categories = new ArrayList<>();
        for (TransferableCategory category : mTransferred) {
            List<Item> failed = mFailedItems.get(category.getName());
            // Each entry holds the count, the transferred files, the failures (0 when the category
            // has no failure list), the total bytes, and the bytes done as total minus remaining;
            // for example, 500 bytes with 120 remaining gives 380.
            categories.add(new ItemCategory(category.getName(), category.getCount(), category.getTransferredFiles(),
                    failed == null ? 0 : failed.size(), category.getSizeInBytes(), category.getSizeInBytes() - category.getRemaining()));
        }
        return categories;
    }

    @Override
    public Map<String, List<Item>> getFailedItems() {
        // Returns the stored map itself, which is an empty HashMap until the first
        // setTransferResults.
        return mFailedItems;
    }
}
