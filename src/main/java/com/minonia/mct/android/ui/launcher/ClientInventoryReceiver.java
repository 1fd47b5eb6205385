/*
 * Keeps the per-category content inventory shown for a transfer up to date and pushes every change
 * into the ClientInventoryDataSet singleton. registerSntInventoryReceivers seeds one MctSelection
 * per category, starts a watchdog timer and attaches two receivers. One receiver parses a compact
 * partial-inventory string into counts. The other handles numbered events for per-category
 * progress, scan completion and a space-exceeded report. The receivers and the timer share the
 * isInventoryStarted flag: any inventory event sets it, and the timer stops once it sees it. If no
 * event arrives within the timeout, the timer broadcasts a CANCEL user action instead.
 */
package com.minonia.mct.android.ui.launcher;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridato.syncdrive.android.launcher.R;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.mct.ui.adapters.MctSelection.SelectionType;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ClientInventoryReceiver {

    // Logging stuff
    private static String TAG = "ClientInventoryReceiver";
    /**
     * Shared by every static helper and the singleton; the constructor switches its logcat output
     * on only for debuggable builds.
     */
    private static Log mLog   = new LogImpl();

    /**
     * Set true only when event 23 (scan complete) is handled; any later progress from either
     * receiver resets it to false.
     */
    private static boolean inventoryScanCompleted = false;
    /**
     * Created lazily by getInstance with no locking, so the first caller's Context is the one
     * kept.
     */
    private static ClientInventoryReceiver __instance = null;

    private Context mContext = null;

    private Timer m_InventoryProgressTimer;
    /**
     * Period in milliseconds between watchdog checks; the first check runs immediately.
     */
    private int m_InventoryProgressTimerFrequency = 1000;
    /**
     * Milliseconds the watchdog waits for the first inventory event before cancelling.
     */
    private int MCT_INVENTORY_PROGRESS_TIMEOUT = 30000;

    /**
     * Written by both receivers and reset by registerSntInventoryReceivers; read from the Timer
     * thread to decide whether the watchdog can stop.
     */
    private boolean isInventoryStarted = false;

    private ClientInventoryReceiver(Context context) {
        this.mContext = context;
        // Tests the FLAG_DEBUGGABLE bit of the application flags, so logcat output is on only when
        // the manifest marks the app debuggable.
        boolean isDebuggable =  0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        mLog.logToLogCat(isDebuggable);
    }

    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static ClientInventoryReceiver getInstance(Context context) {
        if (__instance == null) {
            __instance = new ClientInventoryReceiver(context);
        }
        return __instance;
    }

    /**
     * Returns true when the screen size class is large or extra large, unless Build.MODEL matches
     * an entry of the exclusion array, ignoring case. A null context or any exception yields
     * false.
     */
    public static boolean isTablet(Context context) {
        boolean tablet = false;
        try {
            Resources r = null ;
            if(null != context) {
                r = context.getResources();
            }

            if (r != null) {
                // Verify that the device should not be treated as a tablet
                String[] doNotTreatAsTablets = r.getStringArray(R.array.do_not_treat_as_tablets);
                boolean b = false;
                if ((doNotTreatAsTablets != null) && (doNotTreatAsTablets.length > 0)) {
                    for (String device : doNotTreatAsTablets) {
                        if (Build.MODEL.equalsIgnoreCase(device)) {
                            mLog.i(TAG, "isTablet(): DO NOT treat device(" + device + ") as a tablet.");
                            b = true;
                            break;
                        }
                    }
                }

                if (!b) {
                    // A missing configuration counts as a large layout
                    Configuration configuration = r.getConfiguration();
                    // With no configuration, -1 masked by SCREENLAYOUT_SIZE_MASK gives 0x0F, which
                    // is above SCREENLAYOUT_SIZE_LARGE (3), so the check below passes.
                    int screenLayout = (configuration != null) ? configuration.screenLayout : -1;
                    // Size classes are ordered small < normal < large < xlarge, so >= accepts both
                    // large and xlarge.
                    if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        tablet = true;
                    }
                }
            }

            mLog.i(TAG, "isTablet(): " + tablet);
        } catch (Exception e) {
            mLog.e(TAG, "Exception in isTablet(): " + e.getMessage());
        }

        return tablet;
    }
    /**
     * Unlike the tablet exclusion list, this needs an exact, case-sensitive match of Build.MODEL,
     * and an empty model never matches. Errors are logged and yield false.
     */
    private static boolean isFoldableDevice(Context context) {
        boolean foldable = false;
        Resources r = null ;

        try {
            if(null != context) {
                r = context.getResources();
                String[] deviceArray = r.getStringArray(R.array.mct_foldable_mobile_devices);
                if (deviceArray != null && deviceArray.length > 0) {
                    String model = Build.MODEL;
                    if (!TextUtils.isEmpty(model)) {
                        for (String device : deviceArray) {
                            if (model.equals(device)) {
                                foldable = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            mLog.d(TAG, "Exception in isFoldableDevice() : "+"ClientInventoryReceiver", e);
            e.printStackTrace();
        }
        return foldable;
    }

    public static boolean isInventoryScanCompleted() {
        return inventoryScanCompleted;
    }

    /**
     * Builds the initial map of categories before any scan data arrives. Contacts, messages and
     * call logs get a scanning placeholder when their permission is granted, or a NON_TRANSFERABLE
     * item with no count otherwise. On tablets, messages is always NON_TRANSFERABLE and call logs
     * are left out entirely. Later partial updates look items up in this map, so a category
     * missing here is never shown.
     */
    private void initClientInventoryDataSet() {

        HashMap<String, MctSelection> itemsScanned = new HashMap<>();

        MctSelection item = null;

        if (hasPermission("contacts.sync")) {
            item = addClientInventoryItem("contacts.sync");
        }
        else {
            item = new MctSelection("contacts.sync", getCategoryName("contacts.sync"), 0, 0, SelectionType.NON_TRANSFERABLE);
            item.setScanning(false);
        }
        itemsScanned.put("contacts.sync", item);

        // The non-transferable contacts row is always present, as INFO and never scanning.
        item = addClientInventoryItem("contacts.sync.nonTransferrable");
        item.setScanning(false);
        item.setSelectionType(SelectionType.INFO);
        itemsScanned.put("contacts.sync.nonTransferrable", item);

        // The tablet branch ignores the SMS permission and marks messages NON_TRANSFERABLE up
        // front.
        if (isTablet(mContext)) {
            item = addClientInventoryItem("messages.sync");
            item.setScanning(false);
            item.setSelectionType(SelectionType.NON_TRANSFERABLE);
            itemsScanned.put("messages.sync", item);
        }
        else {
            if (hasPermission("messages.sync")) {
                item = addClientInventoryItem("messages.sync");
            }
            else {
                item = new MctSelection("messages.sync", getCategoryName("messages.sync"), 0, 0, SelectionType.NON_TRANSFERABLE);
                item.setScanning(false);
            }
            itemsScanned.put("messages.sync", item);
        }
        // With no calllogs.sync entry on tablets, partial updates for that category find nothing
        // and are dropped.
        if (!isTablet(mContext)) {
            if (hasPermission("calllogs.sync")) {
                item = addClientInventoryItem("calllogs.sync");
            }
            else {
                item = new MctSelection("calllogs.sync", getCategoryName("calllogs.sync"), 0, 0, SelectionType.NON_TRANSFERABLE);
                item.setScanning(false);
            }
            itemsScanned.put("calllogs.sync", item);
        }
        // Media and settings rows start NOT_FOUND and not scanning until counts arrive.
        item = addClientInventoryItem("photos.sync");
        item.setScanning(false);
        itemsScanned.put("photos.sync", item);

        item = addClientInventoryItem("videos.sync");
        item.setScanning(false);
        itemsScanned.put("videos.sync", item);

        item = addClientInventoryItem("music.sync");
        item.setScanning(false);
        itemsScanned.put("music.sync", item);

        item = addClientInventoryItem("document.sync");
        item.setScanning(false);
        itemsScanned.put("document.sync", item);

        item = addClientInventoryItem("settings.sync");
        item.setScanning(false);
        itemsScanned.put("settings.sync", item);

        ClientInventoryDataSet.getInstance().updateInventoryDataSet(itemsScanned);
    }

    /**
     * Every item made here starts as NOT_FOUND, scanning, with zero counts; callers override the
     * scanning state or type as needed.
     */
    private MctSelection addClientInventoryItem(String category) {

        MctSelection newItem = new MctSelection(category, getCategoryName(category), 0, 0, SelectionType.NOT_FOUND);
        newItem.setScanning(true);

        return newItem;
    }

    /**
     * Order matters. The flag is cleared first, because the new watchdog would otherwise stop at
     * its first tick on the previous session's value. The data set is seeded before the receivers
     * attach, so the first partial update finds its entries.
     */
    public void registerSntInventoryReceivers() {
        isInventoryStarted = false;
        startInventoryProgressTimer();
        initClientInventoryDataSet();

        MCTBroadcastManager.getInstance(mContext).registerReceiver(mPartialInventoryDataReceiver, new IntentFilter("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS"));
        MCTBroadcastManager.getInstance(mContext).registerReceiver(mFullInventoryDataReceiver, new IntentFilter("com.minonia.mct.android.ui.launcher.StatusUpdateReceiver"));
    }

    /**
     * Detaches both receivers but leaves the watchdog timer running if it has not stopped itself.
     */
    public void unregisterSntInventoryReceivers() {
        MCTBroadcastManager.getInstance(mContext).unregisterReceiver(mPartialInventoryDataReceiver);
        MCTBroadcastManager.getInstance(mContext).unregisterReceiver(mFullInventoryDataReceiver);
    }

    // Receiver for partial inventory scan
    private BroadcastReceiver mPartialInventoryDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            mLog.d(TAG, "mPartialInventoryDataReceiver.onReceive()");

            if (intent != null) {

                // Only intents carrying the percentage extra count as progress; the inventory text
                // itself comes from the separate partial-inventory extra and may be absent.
                if (intent.hasExtra("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA")) {
                    isInventoryStarted = true;
                    inventoryScanCompleted = false;
                    String partialInventory = intent.getStringExtra("partial-inventory");
                    populatePartialInventory(partialInventory);
                }
            }
        }
    };

    /**
     * Parses entries of the form name:count:flag separated by semicolons. For example,
     * "sms.sync:10:1; mms.sync:5:0; photos.sync:42:0" gives messages a count of 15 and keeps it
     * scanning, because SMS is still scanning. Photos gets 42 with scanning off and type PENDING.
     * Settings gets 0 and PENDING. Updated items are handed back to the data set in one call.
     */
    private void populatePartialInventory(String partialInventory) {

        mLog.d(TAG, "populatePartialInventory(): " + partialInventory);

        try {

            // Setters below are called on the MctSelection objects from this map, and the same
            // objects are then passed back through updateInventoryDataSet.
            HashMap<String, MctSelection> inventoryDataSet = ClientInventoryDataSet.getInstance().getInventoryDataSet();

            if ((partialInventory != null) && (!partialInventory.isEmpty())) {

                HashMap<String, MctSelection> itemsScanned = new HashMap<>();

                // Whitespace around each semicolon is swallowed by the pattern, and String.split
                // drops trailing empty entries.
                List<String> entries = Arrays.asList(partialInventory.split("\\s*;\\s*"));

                int listSize = (entries != null) ? entries.size() : 0;

                // Partial scan
                boolean isSmsInventoryScan = false;
                boolean isMmsInventoryScan = false;
                boolean isMmsAttachedmentInventoryScan = false;
                int totalSmsMmsCount = 0;

                boolean isSettingsInventoryScan = false;
                int totalSettingsCount = 0;

                for (int listIndex = 0; listIndex < listSize; listIndex++) {

                    List<String> sd = Arrays.asList(entries.get(listIndex).split("\\s*:\\s*"));

                    // Entries without exactly three fields are skipped without a log.
                    if (sd.size() == 3) {

                        String categoryName = sd.get(0);
                        String categoryCount = sd.get(1);
                        // A non-numeric count throws NumberFormatException. The catch at the end
                        // then abandons the whole update, including entries already processed.
                        Integer catCount = Integer.parseInt(categoryCount);
                        String scanningCat = sd.get(2);
                        // A flag of "1" means the category is still scanning; any other text means
                        // it has finished.
                        boolean isScanningCategory = (scanningCat != null) ? scanningCat.contentEquals("1") : true;

                        mLog.d(TAG, "Category Name: "+categoryName+"; Count: "+catCount+"; Scan State: "+isScanningCategory);

                        // SMS, MMS and MMS attachment counts add up to the single messages row;
                        // any one still scanning keeps that row scanning.
                        if (categoryName.equals("sms.sync")) {
                            totalSmsMmsCount += catCount;
                            isSmsInventoryScan = isScanningCategory ? true : isSmsInventoryScan;
                        }
                        else if (categoryName.equals("mms.sync")) {
                            totalSmsMmsCount += catCount;
                            isMmsInventoryScan = isScanningCategory ? true : isMmsInventoryScan;
                        }
                        else if (categoryName.equals("mms.sync.attachments")) {
                            totalSmsMmsCount += catCount;
                            isMmsAttachedmentInventoryScan = isScanningCategory ? true : isMmsAttachedmentInventoryScan;
                        }

                        boolean isSettingsCategory = false;
                        // All these settings subcategories add up to the single settings.sync row
                        // in the same way.
                        if(   categoryName.equals("settings.sync")
                                || categoryName.equals("sound_settings")
                                || categoryName.equals("ringtone_settings")
                                || categoryName.equals("wallpaper_settings")
                                || categoryName.equals("screen_settings")
                                || categoryName.equals("settings")
                                || categoryName.equals("settings_restore_failed")
                                || categoryName.equals("custom_restore_settings")) {

                            isSettingsInventoryScan = isScanningCategory ? true : isSettingsInventoryScan;
                            totalSettingsCount += catCount;
                            isSettingsCategory = true;
                        }

                        // Aggregated categories are written once after the loop, so they are
                        // skipped per entry here.
                        if (categoryName.equals("sms.sync") || categoryName.equals("mms.sync") || categoryName.equals("mms.sync.attachments") || isSettingsCategory) {
                            continue;
                        }

                        // Names not seeded by initClientInventoryDataSet are ignored.
                        MctSelection item = inventoryDataSet.get(categoryName);
                        if (item != null) {
                            // The INFO row never takes counts; it is reset after the loop instead.
                            if (categoryName.equals("contacts.sync.nonTransferrable")) {
                                continue;
                            }

                            // Without the permission, the seeded NON_TRANSFERABLE item is left as
                            // it was.
                            if (hasPermission(categoryName)) {
                                item.setCount(Integer.parseInt(categoryCount));
                                if (isScanningCategory) {
                                    item.setScanning(true);
                                } else {
                                    item.setScanning(false);
                                    // A finished category becomes PENDING, ready for the user to
                                    // select.
                                    item.setSelectionType(SelectionType.PENDING);
                                }
                                itemsScanned.put(categoryName, item);
                            }
                        }
                    }
                }

                boolean isSmsInvScan = (isSmsInventoryScan || isMmsInventoryScan || isMmsAttachedmentInventoryScan) ? true : false;

                // The messages row is rewritten on every partial update; a string that lists no
                // SMS or MMS entries sets its count to 0 and marks it PENDING.
                if (hasPermission("messages.sync")) {
                    MctSelection messagesScanned = inventoryDataSet.get("messages.sync");
                    if (messagesScanned != null) {
                        // On tablets, messages stays NON_TRANSFERABLE with count 0, whatever
                        // counts arrive.
                        if (isTablet(mContext)) {
                            messagesScanned.setCount(0);
                            messagesScanned.setScanning(false);
                            messagesScanned.setSelectionType(SelectionType.NON_TRANSFERABLE);
                        } else {
                            messagesScanned.setCount(totalSmsMmsCount);
                            if (isSmsInvScan) {
                                messagesScanned.setScanning(true);
                            } else {
                                messagesScanned.setScanning(false);
                                messagesScanned.setSelectionType(SelectionType.PENDING);
                            }
                        }
                        itemsScanned.put("messages.sync", messagesScanned);
                    }
                }

                // Settings is not permission-gated, and like messages it is rewritten on every
                // update, to 0 and PENDING when no settings entries are listed.
                MctSelection deviceSettingsScanned = inventoryDataSet.get("settings.sync");
                if (deviceSettingsScanned != null) {
                    deviceSettingsScanned.setCount(totalSettingsCount);
                    if (isSettingsInventoryScan) {
                        deviceSettingsScanned.setScanning(true);
                    } else {
                        deviceSettingsScanned.setScanning(false);
                        deviceSettingsScanned.setSelectionType(SelectionType.PENDING);
                    }
                    itemsScanned.put("settings.sync", deviceSettingsScanned);
                }

                // Info-only item used to show the non-transferable contacts warning
                MctSelection contactsNonTScanned = inventoryDataSet.get("contacts.sync.nonTransferrable");
                if (contactsNonTScanned != null) {
                    contactsNonTScanned.setSelectionType(SelectionType.INFO);
                    contactsNonTScanned.setChecked(false);
                    contactsNonTScanned.setScanning(false);
                    itemsScanned.put("contacts.sync.nonTransferrable", contactsNonTScanned);
                }

                if (itemsScanned.size() > 0) {
                    ClientInventoryDataSet.getInstance().updateInventoryDataSet(itemsScanned);
                }

                itemsScanned.clear();
            }
        } catch (Exception e) {
            // Any failure drops this whole update and is logged only at debug level.
            mLog.d(TAG, "Exception in populatePartialInventory(): " + e.toString());
        }
    }

    // Receiver for full inventory scan
    private BroadcastReceiver mFullInventoryDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            mLog.d(TAG, "mFullInventoryDataReceiver.onReceive()");

            if (intent != null) {
                final Bundle extras = intent.getExtras();

                if (extras != null) {

                    // getInt returns 0 when the key is missing, so intents without an event ID
                    // match no branch and are ignored.
                    int mcdID = extras.getInt("MCT_EVENT_ID");

                    // 22: inventory progress, 23: inventory complete, 30: not enough space
                    if (mcdID == 22 || mcdID == 23) {
                        isInventoryStarted = true;
                        inventoryScanCompleted = false;
                        populateFullInventory(mcdID, extras);
                    }
                    else if (mcdID == 30) {
                        isInventoryStarted = true;
                        mLog.d(TAG, "Received MCT_EVENT_ID_NOT_ENOUGH_SPACE");

                        String excessOverAllowableText = extras.getString("MCT_EVENT_ID_DSC");
                        ClientInventoryDataSet.getInstance().reportItemsSizeExceeded(excessOverAllowableText);
                    }
                }
            }
        }
    };

    /**
     * Event 22 replaces one category's item with the reported file count, byte total and ETA text.
     * Event 23 finalizes every item in the data set and signals completion. Any other ID does
     * nothing, and exceptions are logged and swallowed.
     */
    public void populateFullInventory(int mcdID, Bundle extras) {

        mLog.d(TAG, "populateFullInventory()");

        try {

            if (mcdID == 22) { // Inventory progress

                mLog.d(TAG, "populateFullInventory.MCT_EVENT_ID_INVENTORY_PROGRESS");

                int totalFiles = 0;
                long totalBytes = 0l;
                String category = "";
                String itemCountRateEta = "";

                if (extras.containsKey("MCT_EVENT_DATA_TOTAL_FILES_CATEGORY")) {
                    totalFiles = extras.getInt("MCT_EVENT_DATA_TOTAL_FILES_CATEGORY");
                }

                if (extras.containsKey("MCT_EVENT_CURRENT_CATEGORY")) {
                    category = extras.getString("MCT_EVENT_CURRENT_CATEGORY");
                }

                if (extras.containsKey("MCT_EVENT_DATA_TOTAL_BYTES_CATEGORY")) {
                    totalBytes = extras.getLong("MCT_EVENT_DATA_TOTAL_BYTES_CATEGORY");
                    mLog.d(TAG, "Total Bytes: " + totalBytes);
                }

                if (extras.containsKey("MCT_EVENT_ETA")) {
                    itemCountRateEta = extras.getString("MCT_EVENT_ETA");
                    mLog.d(TAG, "ETA: " + itemCountRateEta);
                }

                MctSelection item;
                // The INFO row is rebuilt without counts and forced unchecked and not scanning,
                // whatever the event reports.
                if(category.equalsIgnoreCase("contacts.sync.nonTransferrable")) {
                    item = new MctSelection(category, getCategoryName(category), 0, SelectionType.NON_TRANSFERABLE);
                } else {
                    item = new MctSelection(category, getCategoryName(category), totalFiles, 0, totalBytes, true, 0, itemCountRateEta);
                }
                if (category.equalsIgnoreCase("contacts.sync.nonTransferrable")) {
                    item.setSelectionType(SelectionType.INFO);
                    item.setChecked(false);
                    item.setScanning(false);
                }

                // Tablets keep messages NON_TRANSFERABLE even when progress reports it.
                if (isTablet(mContext)) {
                    if (category.equalsIgnoreCase("messages.sync")) {
                        item.setSelectionType(SelectionType.NON_TRANSFERABLE);
                        item.setChecked(false);
                        item.setScanning(false);
                    }
                }

                // For a permission-gated category without its permission, the progress is
                // discarded so the seeded NON_TRANSFERABLE item stays.
                if (hasPermission(category)) {
                    ClientInventoryDataSet.getInstance().updateInventoryDataSet(category, item);
                }

                mLog.d(TAG, "MCT_EVENT_ID_INVENTORY_PROGRESS - Name: " + category + "; Total Files: " + totalFiles + "; Total Size: " + totalBytes);

            } else if (mcdID == 23) {
                mLog.d(TAG, "populateFullInventory.MCT_EVENT_ID_INVENTORY_COMPLETE");

                HashMap<String, MctSelection> itemsScanned = new HashMap<String, MctSelection>();

                // Set before the loop; a progress event that arrives later resets it to false.
                inventoryScanCompleted = true;

                for (Map.Entry<String, MctSelection> entry : ClientInventoryDataSet.getInstance().getInventoryDataSet().entrySet()) {

                    MctSelection item = entry.getValue();
                    // Items with a positive count become preselected; for example, photos with 42
                    // files is checked and music with 0 is not.
                    item.setChecked((item.getCount() > 0) ? true : false);
                    item.setScanning(false);

                    if (item.getKey().equalsIgnoreCase("contacts.sync.nonTransferrable")) {
                        item.setSelectionType(SelectionType.INFO);
                        item.setChecked(false);
                        item.setScanning(false);
                    }
                    else if (isTablet(mContext)) {
                        if (item.getKey().equalsIgnoreCase("messages.sync")) {
                            // Without the SMS permission, the tablet messages item keeps its
                            // seeded NON_TRANSFERABLE state.
                            if (hasPermission(item.getKey())) {
                                item.setSelectionType(SelectionType.NON_TRANSFERABLE);
                                item.setCount(0);
                                item.setChecked(false);
                                item.setScanning(false);
                            }
                        }
                    }

                    itemsScanned.put(entry.getKey(), item);
                }

                if (itemsScanned.size() > 0) {
                    ClientInventoryDataSet.getInstance().updateInventoryDataSet(itemsScanned);
                }

                // Runs after the final items have been pushed, so completion handlers see the
                // finalized values.
                ClientInventoryDataSet.getInstance().onInventoryScanCompleted();

                itemsScanned.clear();
            }

        } catch (Exception e) {
            mLog.d(TAG, "Exception in populateFullInventory(): " + e.toString());
        }
    }

    // Categories without a runtime permission are always allowed
    private boolean hasPermission(String category) {
        boolean hasPermission = true;
        mLog.d(TAG, "hasPermission() - " + category);
        try {
            // Below Android M, permissions are granted at install time, so every category passes.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return true;
            }
            // Only three categories are checked, each against one permission: WRITE_CONTACTS,
            // RECEIVE_SMS and WRITE_CALL_LOG. A null category throws inside the switch, which the
            // catch turns into false.
            switch (category) {
                case "contacts.sync":
                    hasPermission = mContext.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED ? true : false;
                    break;
                case "messages.sync":
                    hasPermission = mContext.checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED ? true : false;
                    break;
                case "calllogs.sync":
                    hasPermission = mContext.checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED ? true : false;
                    break;
            }
        } catch (Exception e) {
            mLog.d(TAG, "Exception in hasPermission(): " + e.toString());
            hasPermission = false;
        }

        mLog.d(TAG, "hasPermission() - " + category + "Permission Granted: " + hasPermission);
        return hasPermission;
    }

    /**
     * True for any non-null category other than the contacts, messages, SMS/MMS and call-log keys,
     * compared ignoring case, so settings.sync counts as media here.
     */
    private boolean isMediaItem(String category) {
        return (category != null) && !category.equalsIgnoreCase("contacts.sync")
                && !category.equalsIgnoreCase("contacts.sync.nonTransferrable")
                && !category.equalsIgnoreCase("messages.sync")
                && !category.equalsIgnoreCase("sms.sync")
                && !category.equalsIgnoreCase("mms.sync")
                && !category.equalsIgnoreCase("mms.sync.attachments")
                && !category.equalsIgnoreCase("calllogs.sync")
                ;
    }

    /**
     * Maps a category key to its localized label, and the SMS, MMS and attachment keys share the
     * messages label. Unknown keys give the literal INVALID_KEY, and a null key throws because
     * equals is called on it.
     */
    public String getCategoryName(String categoryType) {

        if (categoryType.equals("messages.sync") ||
                categoryType.equals("sms.sync") ||
                categoryType.equals("mms.sync") ||
                categoryType.equals("mms.sync.attachments")) {
            return mContext.getString(R.string.snt_mct_client_select_content_messages);
        }
        else if (categoryType.equals("contacts.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_contacts);
        }
        else if (categoryType.equals("calllogs.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_call_logs);
        }
        else if (categoryType.equals("photos.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_images);
        }
        else if (categoryType.equals("videos.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_videos);
        }
        else if (categoryType.equals("music.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_music);
        }
        else if (categoryType.equals("document.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_documents);
        }
        else if (categoryType.equals("contacts.sync.nonTransferrable")) {
            return mContext.getString(R.string.snt_mct_client_select_content_contacts_non_transferable);
        }
        else if (categoryType.equals("settings.sync")) {
            return mContext.getString(R.string.snt_mct_client_select_content_settings);
        }
        return "INVALID_KEY";
    }

    /**
     * Checks every second whether any inventory event has arrived and stops itself once one has.
     * startTime is captured when the task is created, and elapsed time must exceed the timeout
     * strictly. With a 1000 ms period, the tick near 31000 ms is therefore the first that sends
     * CANCEL.
     */
    private void startInventoryProgressTimer() {

        try {
            mLog.d(TAG, "startInventoryProgressTimer()");

            // Cancels any previous watchdog so only the one held in the field keeps running.
            stopInventoryProgressTimer();

            m_InventoryProgressTimer = new Timer();
            m_InventoryProgressTimer.schedule(new TimerTask() {

                long startTime = System.currentTimeMillis();

                @Override
                public void run() {

                    if (isInventoryStarted) {
                        mLog.d(TAG, "isInventoryStarted stop timer");
                        // Called on the Timer's own thread; Timer.cancel is allowed from within a
                        // task and lets the current run finish.
                        stopInventoryProgressTimer();
                    } else if ((System.currentTimeMillis() - startTime) > MCT_INVENTORY_PROGRESS_TIMEOUT) {
                        mLog.d(TAG, "Inventory progress is not received");
                        sendUserActionBroadcast("CANCEL");
                        stopInventoryProgressTimer();
                    }
                }
            }, 0, m_InventoryProgressTimerFrequency);
        }
        catch (Exception e) {
            mLog.e(TAG, "startWifiConnectionTimer: " + e.toString());
        }
    }

    private void stopInventoryProgressTimer() {

        try {
            mLog.d(TAG, "stopInventoryProgressTimer()");

            if (m_InventoryProgressTimer != null) {
                m_InventoryProgressTimer.cancel();
                m_InventoryProgressTimer = null;
            }
        }
        catch (Exception e) {
            mLog.e(TAG, "stopInventoryProgressTimer: " + e.toString());
        }
    }

    /**
     * Sends the action in the USER_ACTION extra through MCTBroadcastManager.
     */
    private void sendUserActionBroadcast(String action) {
        Intent broadcastIntent = new Intent("com.minonia.mct.sntUserAction");
        broadcastIntent.putExtra("USER_ACTION", action);
        MCTBroadcastManager.getInstance(mContext).sendBroadcast(broadcastIntent);
    }

}
