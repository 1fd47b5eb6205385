/*
 * Scans the device's content into an ItemCollection inventory and publishes each category's
 * progress and files through OTGManager. The content covers contacts, SMS/MMS, call logs,
 * settings, media and app shortcuts. setSequence turns a comma list into the selected categories,
 * and shouldExtract checks that list against excludedContent. extract() starts one low-priority
 * controller thread per category group and blocks until they finish. Each worker adds "pending"
 * Items to the inventory, exposes its output file under a uniqueID-prefixed name, sends "scanning"
 * and then "ready:..." status bytes, and adds to a shared percentage. Per-thread running flags
 * feed isCategoryScanning, which the partial content strings report; stop_extract and
 * cancelInventoryCategories interrupt the stored thread handles.
 */
package com.minonia.mct.sdk.engines;

import android.content.Context;

import com.vallevel.transfer.impl.ContactVcardImpl;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.ZipUtils;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.AggregatedContactsExtractor;
import com.minonia.mct.sdk.content.extractors.AppShortcutsExtractor;
import com.minonia.mct.sdk.content.extractors.ContactsExtractor;
import com.minonia.mct.sdk.content.extractors.ContactsExtractorMarshmallowCompat;
import com.minonia.mct.sdk.content.extractors.ContactsLegacyExtractor;
import com.minonia.mct.sdk.content.extractors.DocumentsExtractor;
import com.minonia.mct.sdk.content.extractors.ImageExtractor;
import com.minonia.mct.sdk.content.extractors.MediaExtractor;
import com.minonia.mct.sdk.content.extractors.MusicExtractor;
import com.minonia.mct.sdk.content.extractors.RawContactsExtractor;
import com.minonia.mct.sdk.content.extractors.VideoExtractor;
import com.minonia.mct.sdk.content.extractors.settings.SettingsIO;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.utils.PermissionUtil;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExtractionEngine implements TransferConstants {
    /**
     * setSequence splits on this same separator, so the sequence constants below and the parser
     * must keep using one value.
     */
    static final String SEPARATOR = ",";
    /**
     * Five categories: the full media set plus contacts, without call logs, messages, settings or
     * wifi/wallpapers.
     */
    public static final String WINDOWS_SEQUENCE = "contacts.sync" +
            SEPARATOR +
            "photos.sync" +
            SEPARATOR +
            "videos.sync" +
            SEPARATOR +
            "music.sync" +
            SEPARATOR +
            "document.sync";
    /**
     * Same as WINDOWS_SEQUENCE minus music; the iOS branch of cancelInventoryCategories also
     * deletes the music media type to match.
     */
    public static final String IOS_SEQUENCE = "contacts.sync" +
            SEPARATOR +
            "photos.sync" +
            SEPARATOR +
            "videos.sync" +
            SEPARATOR +
            "document.sync";

    /**
     * Three-category base that FULL_SEQUENCE extends.
     */
    public static final String CUT_DOWN_SEQUENCE = "contacts.sync" +
            SEPARATOR +
            "photos.sync" +
            SEPARATOR +
            "videos.sync";
    /**
     * Ends with a trailing separator, so appending APP_SHORTCUTS_CATEGORY in the convenience
     * constructor yields "...,wallpapers,application_shortcuts.sync". Without it, String.split
     * drops the trailing empty token.
     */
    public static final String FULL_SETTINGS_SEQUENCE = "wifi" +   SEPARATOR +
                                                        "wallpapers" + SEPARATOR;
    /**
     * Ten category tokens once split: contacts, photos, videos, music, document, calllogs,
     * messages, settings, wifi and wallpapers.
     */
    public static final String FULL_SEQUENCE = CUT_DOWN_SEQUENCE +
            SEPARATOR +
            "music.sync" +
            SEPARATOR +
            "document.sync" +
            SEPARATOR +
            "calllogs.sync" +
            SEPARATOR +
            "messages.sync" +
            SEPARATOR +
            "settings.sync" + SEPARATOR +
            FULL_SETTINGS_SEQUENCE;
    /**
     * May be null; returnProgress still accumulates the percentage but reports nothing in that
     * case.
     */
    public PercentageCallback getPercentageCallback() {
        return percentageCallback;
    }

    /**
     * Can be set at any time; the next returnProgress call uses whatever callback is stored then.
     */
    public void setPercentageCallback(PercentageCallback percentageCallback) {
        this.percentageCallback = percentageCallback;
    }

    private PercentageCallback percentageCallback;
    /**
     * Only part of the sequence when the convenience constructor is told to extract app shortcuts,
     * which is also the only path that creates appShorcutsExtractor.
     */
    private static final String APP_SHORTCUTS_CATEGORY = "application_shortcuts.sync";
    /**
     * Categories skipped even when they are in the sequence; the convenience constructor turns a
     * null argument into an empty list, and shouldExtract also tolerates null.
     */
    List<String> excludedContent = new ArrayList<String>();
    private final Log log;
    private final Context context;
    /**
     * Path handed to ContactsLegacyExtractor. The main constructor sets it to the cache-dir
     * default; the Context/Log-only constructor leaves it null until setContactsVfcFile is called.
     */
    private String contactsVfcFile;
    /**
     * Prefix for every OTG file name except app shortcuts. Both constructors end up assigning the
     * same fixed literal.
     */
    String uniqueID;
    // The items returned in this inventory
    private ItemCollection inventory=null;
    /**
     * When true, extractContacts runs a third, legacy contacts thread alongside the SIM and
     * regular ones.
     */
    private boolean mLegacyContactExtraction = false;
    /**
     * Read by instantiateContactExtractor to choose between the aggregated and raw contacts
     * extractors, so it must be set before that call.
     */
    private boolean mbAggregatedContact = false;
    /**
     * Replaced only through setSequence, which is synchronized with shouldExtract so worker
     * threads see a swap made by cancelInventoryCategories.
     */
    List<String> sequence;
    /**
     * Set by stop_extract, by interrupted sleeps in the settings and contacts callbacks, and by
     * interrupted joins. It ends extract's contacts polling loop and stops the final contacts item
     * from being written.
     */
    private boolean bShuttingDown = false;
    /**
     * Handles are kept so stop_extract and cancelInventoryCategories can interrupt them. mms/sms
     * are assigned inside extractMessages and sim/legacy/regExt inside extractContacts, each on
     * its own controller thread.
     */
    Thread contactThread = null;
    Thread mediaThread = null;
    Thread messagesThread = null;
    Thread SettingsThread = null;
    Thread callsThread = null;
    Thread mmsThread = null;
    Thread smsThread = null;
    Thread simThread = null;
    Thread legacyThread = null;
    Thread regExtThread = null;
    Thread appShortcutsThread = null;
    /**
     * Written only by the legacy contacts thread; they keep their default 0 when legacy extraction
     * is off.
     */
    int extractedStandardContacts;
    int skippedStandardContacts;
    /**
     * Each flag is set true just before its thread starts and false at the end of its run();
     * isCategoryScanning turns them into the 1/0 scanning codes.
     */
    boolean contactThreadRunning=false;
    boolean messagesThreadRunning=false;
    boolean mediaThreadRunning=false;
    boolean callsThreadRunning=false;
    boolean settingsThreadRunning = false;
    boolean appShortcutsThreadRunning = false;
    public static final String DEFAULT_CONTACTS_VCF_FILE_NAME = "contactVcards.vcf";
    Settings settings=null;

    /**
     * Filled from the return values of messagesUtil.exportMms and exportSms; the final
     * messages.sync count is their sum.
     */
    int mmsCount=0;
    int smsCount=0;
    /**
     * Return value of ZipUtils.zipFolder for MMS attachments. While it is 0, the messages ready
     * status names "none" instead of the attachments zip.
     */
    int mmsACount=0;
    /**
     * mPercentageProgress accumulates mCategoryIncrement per returnProgress call; both are reset
     * at the start of extract.
     */
    int mPercentageProgress;
    int mTotalCategories;
    int mCategoryIncrement;
    /**
     * Sent as the OTG status bytes for contacts, messages or calls when the permission is missing.
     */
    private static final String DENIED_PERM="denied:denied";


    // Content Extractors
    protected ContactsExtractor contactsExtractor = null;
    final ImageExtractor imageExtractor;
    final VideoExtractor videoExtractor;
    final MusicExtractor musicExtractor;
    final DocumentsExtractor documentsExtractor;
    final MctMessagesUtil messagesUtil;
    final AppShortcutsExtractor appShorcutsExtractor;

    /**
     * Minimal constructor that sets no sequence, no extractors and no vcf file name, so only the
     * inventory, getters and status builders are usable on it.
     */
    public ExtractionEngine(final Context context, Log log) {
        this.context = context;
        this.log = log;
        this.inventory = new ItemCollection();
        this.contactsExtractor = null;
        this.imageExtractor = null;
        this.videoExtractor = null;
        this.musicExtractor = null;
        this.documentsExtractor = null;
        this.messagesUtil = null;
        this.appShorcutsExtractor = null;
        String frozenGuid = "9c892fbd-8cac-4476-adfa-11799eac6ba9";
        this.uniqueID=frozenGuid;
    }

    /**
     * Dependency-injecting constructor. It parses the sequence first, stores every extractor as
     * given (any may be null) and sets the default legacy vcf path under the cache directory.
     */
    public ExtractionEngine(String mediaSequenceSpec, Context context,
                            Log log, ContactsExtractor contactsExtractor,
                            MctMessagesUtil messagesUtil,
                            ImageExtractor imageExtractor,
                            VideoExtractor videoExtractor,
                            MusicExtractor musicExtractor,
                            DocumentsExtractor documentsExtractor,
                            AppShortcutsExtractor appShorcutsExtractor ) {
        setSequence(mediaSequenceSpec);
        this.context = context;
        this.log = log;
        this.inventory = new ItemCollection();
        this.contactsExtractor = contactsExtractor;
        this.imageExtractor=imageExtractor;
        this.videoExtractor=videoExtractor;
        this.musicExtractor=musicExtractor;
        this.documentsExtractor= documentsExtractor;
        this.messagesUtil = messagesUtil;
        this.appShorcutsExtractor = appShorcutsExtractor;
        // Needs this.context, so it must run after the context field is assigned.
        setDefaultContactsVcfFileName();
        this.bShuttingDown = false;
        log.d(TAG, "<init sequence> %s", mediaSequenceSpec);
        //generate unique id
        String frozenGuid = UUID.randomUUID().toString();
        // The fixed guid replaces the generated one
        this.uniqueID = frozenGuid = "9c892fbd-8cac-4476-adfa-11799eac6ba9";
    }
    /**
     * Splits on "," with no trimming, so "contacts.sync, photos.sync" would select "contacts.sync"
     * and " photos.sync" and the second would never match. The result of Arrays.asList is
     * fixed-size and backed by the split array.
     */
    public synchronized void setSequence(String sequence) {
        List<String> seq = Arrays.asList(sequence.split(SEPARATOR));
        this.sequence = seq;
    }
    /**
     * Convenience constructor that builds the standard media extractors (video and music get
     * workDir) and selects FULL_SEQUENCE, plus app shortcuts when asked. It then creates the
     * contacts extractor according to the aggregated flag; an IOException from that creation
     * propagates to the caller.
     */
    public ExtractionEngine(final Context context, Log log, MctMessagesUtil messagesUtil,
                            String workDir,
                            final boolean bAggregatedContact,
                            final boolean bLegacyContactExtraction,
                            final boolean extractAppShortcuts,
                            List<String> excludedContent) throws IOException {
        this(extractAppShortcuts?ExtractionEngine.FULL_SEQUENCE + APP_SHORTCUTS_CATEGORY:
                        ExtractionEngine.FULL_SEQUENCE,
                context,
                log, null, messagesUtil,
                new ImageExtractor(context,log),
                new VideoExtractor(context, workDir, log),
                new MusicExtractor(context, workDir, log),
                new DocumentsExtractor(context, log),
                extractAppShortcuts? new AppShortcutsExtractor(context, log):null);
        // Must precede instantiateContactExtractor, which reads this flag to pick the extractor
        // class.
        this.mbAggregatedContact = bAggregatedContact;
        instantiateContactExtractor();

        // Only read later in extractContacts, so setting it after the extractor is created is
        // fine.
        this.mLegacyContactExtraction = bLegacyContactExtraction;
        this.excludedContent = excludedContent==null? new ArrayList<String>():excludedContent;
    }


    /**
     * Does nothing when an extractor already exists. Otherwise it holds PermissionUtil's lock
     * across the permission check and construction, and releases it in finally even if
     * construction throws. Granted permission yields an aggregated or raw extractor, and a
     * SecurityException falls back to ContactsExtractorMarshmallowCompat. Without permission the
     * field stays null, which extractContacts reports as denied.
     */
    private void instantiateContactExtractor() throws IOException {
        if (contactsExtractor == null) {
            PermissionUtil.lock();
            log.d(TAG, "instantiateContactExtractor try to instantiate extractor, mbAggregatedContact=%b", mbAggregatedContact);
            try {
                if (PermissionUtil.hasSelfPermission(context, PermissionUtil.PermissionConstants.PERMISSIONS_CONTACT)) {
                    try {
                        if (mbAggregatedContact)
                            contactsExtractor = new AggregatedContactsExtractor(context,
                                    new ContactVcardImpl(context, R.xml.account));
                        else
                            contactsExtractor = new RawContactsExtractor(context,
                                    new ContactVcardImpl(context, false, R.xml.account_rawcontact,
                                            R.xml.account));
                    } catch (SecurityException e) {
                        log.i(TAG, "instantiateContactExtractor Still Android M+ permissions denied!", e);
                        contactsExtractor = new ContactsExtractorMarshmallowCompat(context);
                    }
                } else {
                    log.i(TAG, "instantiateContactExtractor Not ready to init Vox on Android M. Create compatible [empty] extractor");
                    // Leaving the field null lets the next call to this method, from
                    // extractContacts, try again once the permission exists.
                    contactsExtractor = null;
                }
            } finally {
                PermissionUtil.unlock();
            }
        }
    }

    static final String TAG = ExtractionEngine.class.getSimpleName();
    // This function will remove all the categories that should not form part of backup
    public void cancelInventoryCategories(String connectedMctOSName) {
        // for iOS
        if(connectedMctOSName.compareToIgnoreCase(SourceInfo.Os.ios.toString())==0){
            // Instruct SDK to forget about these categories including messages,calllogs,music
            String iOSsequence = ExtractionEngine.IOS_SEQUENCE;
            // The sequence is swapped first so that shouldExtract calls still to come on running
            // workers, such as extractMedia's per-type check, skip the removed categories.
            this.setSequence(iOSsequence);
            // Stop content scan of calls and messages
            log.d(TAG, "CONTENT-SCAN: Interrupting MMS thread");
            // Interrupting only sets the flag or wakes a sleep; each worker stops at its own
            // interrupt check. The contacts and settings threads are neither interrupted nor
            // joined in this branch.
            stopThread(mmsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting SMS thread");
            stopThread(smsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting SIM thread");
            stopThread(simThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting Messages thread");
            stopThread(messagesThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting Calls thread");
            stopThread(callsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting AppShortcuts thread");
            stopThread(appShortcutsThread);

            try {

                // Joining before the deletes below keeps a worker that is still finishing from
                // re-adding an item after it has been removed.
                log.d(TAG, "CONTENT-SCAN: Checking if Media thread is finished");
                if (mediaThread != null) {
                    mediaThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if Messages thread is finished");
                if (messagesThread != null) {
                    messagesThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if Calls thread is finished");
                if (callsThread != null) {
                    callsThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if AppShortcuts thread is finished");
                if (appShortcutsThread != null) {
                    appShortcutsThread.join();
                }
            } catch (InterruptedException e) {
                log.d(TAG, "CONTENT-SCAN: ALL extraction thread was interrupted",e);
            }
            // Removes message, call-log and shortcut items, plus the music media type in this
            // branch, so the inventory matches IOS_SEQUENCE.
            inventory.deleteStandardItem("calllogs.sync");
            inventory.deleteStandardItem("sms.sync");
            inventory.deleteStandardItem("mms.sync");
            inventory.deleteStandardItem("messages.sync");
            inventory.deleteStandardItem("mms.sync.attachments");
            inventory.deleteStandardItem("application_shortcuts.sync");
            inventory.deleteMediaType("music.sync");
        }
        else if(connectedMctOSName.compareToIgnoreCase(SourceInfo.Os.windows.toString())==0){
            // Instruct SDK to forget about these categories including messages,calllogs
            String windowsSequence = ExtractionEngine.WINDOWS_SEQUENCE;
            // Windows keeps music, so unlike the iOS branch it leaves the music media type in the
            // inventory.
            this.setSequence(windowsSequence);
            // Stop content scan of calls and messages
            log.d(TAG, "CONTENT-SCAN: Interrupting MMS thread");
            stopThread(mmsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting SMS thread");
            stopThread(smsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting SIM thread");
            stopThread(simThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting Messages thread");
            stopThread(messagesThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting Calls thread");
            stopThread(callsThread);
            log.d(TAG, "CONTENT-SCAN: Interrupting AppShortcuts thread");
            stopThread(appShortcutsThread);

            try {

                log.d(TAG, "CONTENT-SCAN: Checking if Media thread is finished");
                if (mediaThread != null) {
                    mediaThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if Messages thread is finished");
                if (messagesThread != null) {
                    messagesThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if Calls thread is finished");
                if (callsThread != null) {
                    callsThread.join();
                }
                log.d(TAG, "CONTENT-SCAN: Checking if AppShortcuts thread is finished");
                if (appShortcutsThread != null) {
                    appShortcutsThread.join();
                }
            } catch (InterruptedException e) {
                log.d(TAG, "CONTENT-SCAN: ALL extraction thread was interrupted",e);
            }
            inventory.deleteStandardItem("calllogs.sync");
            inventory.deleteStandardItem("sms.sync");
            inventory.deleteStandardItem("mms.sync");
            inventory.deleteStandardItem("messages.sync");
            inventory.deleteStandardItem("mms.sync.attachments");
            inventory.deleteStandardItem("application_shortcuts.sync");
        }
    }

    /**
     * True only when the category is in the current sequence and not excluded. Example:
     * FULL_SEQUENCE with excludedContent ["wifi"] gives false for "wifi" and for
     * "application_shortcuts.sync", and true for "photos.sync".
     */
    synchronized boolean shouldExtract(String category) {
        return (sequence.contains(category) &&
                (excludedContent == null || !excludedContent.contains(category)));
    }

    /**
     * Returns the live collection that the worker threads keep writing to while extract runs.
     */
    public ItemCollection getInventory() {
        return this.inventory;
    }

    /**
     * Null until the settings thread has finished extractSettings.
     */
    public Settings getSettings(){
        return this.settings;
    }

    /**
     * Blocks the caller until all started workers finish. Contacts, messages and calls start only
     * when their permission is held: if the permission is held but the category is not selected, a
     * pending item is added; if it is missing, the inventory is marked source_perm_denied and
     * DENIED_PERM goes to OTG. Media always gets a thread, while settings and shortcuts start only
     * when selected, without a permission check.
     */
    public void extract(final ContentProgress progress) {
        // reset
        mPercentageProgress = 0;
        mTotalCategories = 0;
        mTotalCategories += shouldExtract("videos.sync")?1:0;
        mTotalCategories += shouldExtract("photos.sync")?1:0;
        mTotalCategories += shouldExtract("music.sync")?1:0;
        mTotalCategories += shouldExtract("document.sync")?1:0;
        // Contacts and messages each weigh 2 steps in the percentage total.
        mTotalCategories += shouldExtract("contacts.sync")?2:0;
        mTotalCategories += shouldExtract("messages.sync")?2:0;
        mTotalCategories += shouldExtract("calllogs.sync")?1:0;
        mTotalCategories += shouldExtract("wallpapers")?1:0;
        mTotalCategories += shouldExtract("wifi")?1:0;
        mTotalCategories += shouldExtract("settings.sync")?1:0;
        mTotalCategories += shouldExtract("application_shortcuts.sync")?1:0;
        // Integer division, so the steps never add up to exactly 100. For FULL_SEQUENCE with
        // nothing excluded the weights sum to 12 (contacts and messages count 2 each), giving
        // 99/12 = 8 per step. Adding app shortcuts makes it 13, giving 7. IOS_SEQUENCE gives 5,
        // giving 19. With no counted category selected the total counts as 1.
        mCategoryIncrement = 99/Math.max(mTotalCategories, 1);

        // The permission is checked here on the caller's thread; instantiateContactExtractor
        // repeats the check inside the worker.
        if (PermissionUtil.hasSelfPermission(context, PermissionUtil.PermissionConstants.PERMISSIONS_CONTACT)) {
            if (shouldExtract("contacts.sync")) {
                // Marks the contacts and nonTransferrable items pending before the thread starts,
                // so status strings list them immediately.
                updateContactsPermissionDenyed(false);
                contactThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        log.d(TAG, "CONTENT-SCAN: Enter Contact Extraction Controller Thread");
                        extractContacts(progress);
                        returnProgress("contacts.sync");
                        log.d(TAG, "CONTENT-SCAN: Exit Contact Extraction Controller Thread");

                        // The flag is cleared before OTGUpdateStatus so the status pushed at the
                        // end reports contacts as no longer scanning.
                        contactThreadRunning=false;
                        OTGUpdateStatus();
                    }
                });
                // Set before start() so a status built while the thread spins up already reports
                // scanning 1.
                contactThreadRunning=true;
                contactThread.setPriority(Thread.MIN_PRIORITY);
                contactThread.start();
            } else {
                // Add the category as pending in any case
                if (inventory != null)
                    inventory.addStandardItem("contacts.sync", new Item("contacts.sync", null, "pending", 0, 0));
            }
        } else {// Sending broadcast for Permission Denial
            // Marks contacts and contacts.sync.nonTransferrable as source_perm_denied, which the
            // standard status string reports with scanning code 3.
            updateContactsPermissionDenyed(true);
            OTGManager.OTGContactsStatus(DENIED_PERM.getBytes());
        }

        // Start media Scan Thread
        mediaThread =  new Thread(new Runnable() {
            @Override
            public void run() {
                log.d(TAG,"CONTENT-SCAN: Enter Media Extraction Controller Thread");
                extractMedia(progress);
                log.d(TAG,"CONTENT-SCAN: Exit Media Extraction Controller Thread");
                mediaThreadRunning = false;
                OTGUpdateStatus();
            }
        });
        // The media thread runs whatever the sequence is; extractMedia checks each media type
        // against shouldExtract.
        mediaThreadRunning = true;
        mediaThread.setPriority(Thread.MIN_PRIORITY);
        mediaThread.start();


        // Start Messages Scan Thread only when we have permissions
        if (PermissionUtil.hasSelfPermission(context, PermissionUtil.PermissionConstants.PERMISSIONS_MESSAGE)) {
            // Messages is the only weight-2 category whose worker calls returnProgress several
            // times: once each for mms.sync, sms.sync and messages.sync.
            if (shouldExtract("messages.sync")) {
                updateMessagesPermissionDenyed(false);
                messagesThread =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        log.d(TAG,"CONTENT-SCAN: Enter Messages Extraction Controller Thread");
                        extractMessages(progress);
                        returnProgress("messages.sync");
                        log.d(TAG,"CONTENT-SCAN: Exit Messages Extraction Controller Thread");

                        messagesThreadRunning = false;
                        OTGUpdateStatus();
                    }
                });
                messagesThreadRunning = true;
                messagesThread.setPriority(Thread.MIN_PRIORITY);
                messagesThread.start();
            } else {
                if (inventory != null)
                    inventory.addStandardItem("messages.sync",new Item("messages.sync", null, "pending", 0, 0));
            }
        } else {// Sending broadcast for Permission Denial
            // Writes source_perm_denied for mms.sync, mms.sync.attachments and sms.sync, not for
            // messages.sync itself.
            updateMessagesPermissionDenyed(true);
            OTGManager.OTGMessagesStatus(DENIED_PERM.getBytes());
        }

        //Start Calls extraction only when permissions are Ok
        if (PermissionUtil.hasSelfPermission(context, PermissionUtil.PermissionConstants.PERMISSIONS_CALL_LOG)) {
            // Unlike contacts and messages, the granted path adds no pending item before the calls
            // thread starts; the item first appears from the export progress callback.
            if (shouldExtract("calllogs.sync")) {
                callsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        log.d(TAG,"CONTENT-SCAN: Enter Calls Extraction Controller Thread");
                        extractCalls(progress);
                        returnProgress("calllogs.sync");
                        log.d(TAG,"CONTENT-SCAN: Exit Calls Extraction Controller Thread");

                        callsThreadRunning = false;
                        OTGUpdateStatus();
                    }
                });
                callsThreadRunning = true;
                callsThread.setPriority(Thread.MIN_PRIORITY);
                callsThread.start();
            } else {
                if (inventory != null)
                    inventory.addStandardItem("calllogs.sync", new Item("calllogs.sync", null, "pending", 0, 0));
            }
        } else {// Sending broadcast for Permission Denial
            // Marks calllogs.sync source_perm_denied and tells OTG the call logs are unavailable.
            updateCallLogsPermissionDenied(true);
            OTGManager.OTGCallsStatus(DENIED_PERM.getBytes());
        }

        // Settings run without a permission check and depend only on the sequence.
        if (shouldExtract("settings.sync")) {
            SettingsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    log.d(TAG,"CONTENT-SCAN: Enter Settings Extraction Controller Thread");
                    // The settings field must be assigned before extractSettingDetails, which
                    // passes it to messagesUtil.exportSettings.
                    settings = extractSettings(progress);
                    extractSettingDetails(progress);
                    returnProgress("settings.sync");
                    log.d(TAG,"CONTENT-SCAN: Exit Settings Extraction Controller Thread");

                    settingsThreadRunning = false;
                    OTGUpdateStatus();
                }
            });
            settingsThreadRunning = true;
            SettingsThread.setPriority(Thread.MIN_PRIORITY);
            SettingsThread.start();
        }

        // Only true when the constructor added APP_SHORTCUTS_CATEGORY to the sequence, which is
        // also when appShorcutsExtractor is non-null.
        if (shouldExtract(APP_SHORTCUTS_CATEGORY)) {
            appShortcutsThread =  new Thread(new Runnable() {
                @Override
                public void run() {
                    log.d(TAG,"CONTENT-SCAN: Enter App Shortcuts Extraction Controller Thread");
                    extractAppShortcuts(progress);
                    returnProgress(APP_SHORTCUTS_CATEGORY);
                    log.d(TAG,"CONTENT-SCAN: Exit App Shortcuts Extraction Controller Thread");


                    appShortcutsThreadRunning = false;
                    OTGUpdateStatus();
                }
            });
            appShortcutsThreadRunning = true;
            appShortcutsThread.setPriority(Thread.MIN_PRIORITY);
            appShortcutsThread.start();
        }
        log.d(TAG, "CONTENT-SCAN: All Extraction Controller Threads Started(1)" );
        // Making ALL Extraction Controller Threads Blocking/Locking
        try {
            //wait
            log.d(TAG, "CONTENT-SCAN: Checking if Messages:mms thread is finished");
            // mms and sms threads are created by the messages thread, so they may still be null
            // here and their joins skipped. The later messagesThread join covers them, because
            // extractMessages joins both children before returning.
            if (mmsThread != null)
                mmsThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if Messages:sms thread is finished");
            if (smsThread != null)
                smsThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if Media thread is finished");
            if (mediaThread != null)
                mediaThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if Messages thread is finished");
            if (messagesThread != null)
                messagesThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if Calls thread is finished");
            if (callsThread != null)
                callsThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if Settings thread is finished");
            if (SettingsThread != null)
                SettingsThread.join();

            log.d(TAG, "CONTENT-SCAN: Checking if App Shortcuts thread is finished");
            if (appShortcutsThread != null)
                appShortcutsThread.join();

            // The contacts controller thread is never joined. Instead the loop polls
            // contactThreadRunning through isCategoryScanning every 500 ms until it reads 0,
            // shutdown is flagged, or the sleep is interrupted. If contacts never started, the
            // flag is false and the loop exits at once.
            log.d(TAG, "CONTENT-SCAN: (workaround) WAITING for Contacts thread to finish");
            // Be sure that contacts are not scanning
            while(!bShuttingDown){
                Integer scanningContacts = isCategoryScanning("contacts.sync");
                if(1 == scanningContacts) {
                    try{
                        Thread.sleep(500);
                    } catch(InterruptedException e){
                        break;
                    }
                } else {
                    break;
                }
            }
            log.d(TAG, "CONTENT-SCAN: (workaround) Contacts are not scanning!");
        } catch (InterruptedException e) {
            log.d(TAG, "CONTENT-SCAN: ALL extraction thread was interrupted",e);
            bShuttingDown = true;
            return;
        }
        log.d(TAG, "CONTENT-SCAN: All Extraction Controller Threads Ended(2)");
    }

    /**
     * Called at the end of each controller thread, so OTG receives fresh standard and media
     * summaries each time a category finishes.
     */
    private void OTGUpdateStatus()
    {
        // Update the Standard/Media items status
        String standardContentString = buildStandardPartialContentString();
        OTGManager.OTGStandardItemsStatus(standardContentString.getBytes());
        String mediaContentString = buildMediaPartialContentString();
        OTGManager.OTGMediaItemsStatus(mediaContentString.getBytes());
    }

    /**
     * Runs once: later calls return at once because bShuttingDown is already true. It interrupts
     * all eleven thread handles but joins none of them, so workers may still be finishing when it
     * returns.
     */
    public void stop_extract() {
        if (bShuttingDown) {
            return;
        }

        bShuttingDown = true;

        log.d(TAG, "CONTENT-SCAN: Interrupting MMS thread");
        stopThread(mmsThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting SMS thread");
        stopThread(smsThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting SIM thread");
        stopThread(simThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting LEG thread");
        stopThread(legacyThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting EXT thread");
        stopThread(regExtThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting Contacts thread");
        stopThread(contactThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting Media thread");
        stopThread(mediaThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting Messages thread");
        stopThread(messagesThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting Calls thread");
        stopThread(callsThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting Settings thread");
        stopThread(SettingsThread);
        log.d(TAG, "CONTENT-SCAN: Interrupting App Shortcuts thread");
        stopThread(appShortcutsThread);

    }

    /**
     * Null-safe because a handle stays null until its category's thread has been created.
     */
    public void stopThread(Thread theThread) {
        if (theThread != null) {
            theThread.interrupt();
        }
    }

    /**
     * Adds one step per call from whichever worker thread calls it. With FULL_SEQUENCE and nothing
     * excluded the step is 8, so the third reported category makes the callback receive 24.
     */
    void returnProgress(String category) {
        mPercentageProgress += mCategoryIncrement;
        if (percentageCallback != null) {
            log.d(TAG, "CONTENT-SCAN: reported category=%s, percentage=%d", category, mPercentageProgress);
            percentageCallback.percentage(mPercentageProgress);
        }
    }

    /**
     * Each item's id is the string form of the absolute path's hashCode, so the same path always
     * gets the same id. Size and modification time are read from disk at this moment; a missing
     * file reads as length 0 and Date(0).
     */
    void addFilesToInventory(String category, List<com.minonia.mct.sdk.transfer.File> files) {
        for (com.minonia.mct.sdk.transfer.File file : files) {
            java.io.File jfile = new java.io.File(file.getId());
            String mediaId = jfile.getAbsolutePath();
            Item item = new Item(String.valueOf(mediaId.hashCode()), mediaId, "", "pending", jfile.length(),
                    new Date(jfile.lastModified()));
            inventory.addMediaItem(item, category);
        }
    }

    /**
     * Runs on the messages thread and exports MMS and SMS in parallel on two child threads, each
     * with its own Result. When both are joined it reports the combined count and sends the status
     * "ready:<uid>sms.sync.json:<uid>mms.sync.json:<zip or none>".
     */
    void extractMessages(final ContentProgress progress) {

        log.d(TAG, "CONTENT-SCAN: messages extraction thread now starting");

        final long t0 = System.currentTimeMillis();

        // start scanning msgs
        OTGManager.OTGMessagesStatus("scanning".getBytes());

        mmsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                log.d(TAG, "CONTENT-SCAN: mms extraction thread now running");

                // Each child uses its own Result so the MMS and SMS output files and attachment
                // folders stay separate.
                final Result result = new Result(context);
                final java.io.File mmsFile = result.getFile("mms.sync");
                final long t1 = System.currentTimeMillis();
                // To decide if the item has to be written the first time
                final int[] mmsTempCount = {0};
                final int[] validCount = {0};
                // The 1 ms sleep in progress() gives a pending interrupt a place to surface. When
                // it does, the shared messagesUtil is flagged to shut down and the export can end
                // early.
                mmsCount = messagesUtil.exportMms(result, "mms.sync", new MctMessagesUtil.ProgressListener() {

                    @Override
                    public void error(Exception e) {
                        progress.error("mms.sync", e);
                    }

                    @Override
                    public void finished(int count) {
                        progress.complete("mms.sync", count);
                    }

                    @Override
                    public void progress(int progress_count, int total) {
                        progress.progress("mms.sync", new ProgressInfo(progress_count, total));
                        // Write to the inventory only once, when the first total is known
                        if(mmsTempCount[0] == 0 && total > 0) {
                            mmsTempCount[0] = total;
                            inventory.addStandardItem("mms.sync", new Item("mms.sync", mmsFile.getAbsolutePath(), "pending", mmsFile.length(), total));
                        }
                        try { Thread.sleep(1); } catch(InterruptedException e) {
                            log.d(TAG, "CONTENT-SCAN: mms extraction thread was sleep interrupted",e);
                            messagesUtil.setShuttingDown(true);
                        }
                    }

                    @Override
                    public void cancelled(int count) {
                        progress.cancelled();
                    }
                });
                // Attachments are zipped into the cache directory; if zipping throws, mmsACount
                // keeps its earlier value and the zip item below still describes whatever file
                // exists.
                result.setZipFile(new java.io.File(context.getCacheDir().getAbsolutePath()+java.io.File.separator + RemoteStorageManager.META_FILE_NAME_MMS_ATTACHMENTS));
                try {
                    mmsACount = ZipUtils.zipFolder(result.getAttachmentsFolder(), result.getZipFile());
                } catch(IOException e) {
                    log.d(TAG, "CONTENT-SCAN: Error zipping MMS attachments", e);
                }
                // The final item overwrites the one written during progress with the completed
                // file size and the exported count.
                int totalMessages = mmsCount;
                // Set the whole size of the file and the attachments once finished
                inventory.addStandardItem("mms.sync", new Item("mms.sync",
                        mmsFile.getAbsolutePath(), "pending",
                        mmsFile.length(), mmsCount));
                final File zipFile = result.getZipFile();
                // The attachments item carries the zip's byte size and a count of 0.
                inventory.addStandardItem("mms.sync.attachments", new Item("mms.sync.attachments", zipFile.getAbsolutePath(), "pending", zipFile.length(), 0));
                try {
                    // Exposed names are uniqueID followed directly by the suffix, matching the
                    // names placed in the ready status after both children finish.
                    OTGManager.OTGMakeFileAvailable(mmsFile, String.format(uniqueID + "%s", "mms.sync.json"));
                    OTGManager.OTGMakeFileAvailable(zipFile, String.format(uniqueID + "%s", "mms.sync.attachments.zip"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long t2 = System.currentTimeMillis();

                log.d(TAG, "CONTENT-SCAN: messages-> mms extraction, c: %d, t: %d ms", totalMessages, (t2 - t1));
                // Counts the MMS export as one percentage step of the messages weight.
                returnProgress("mms.sync");
                log.d(TAG, "CONTENT-SCAN: mms extraction thread now ending");
            }
        });

        smsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                log.d(TAG, "CONTENT-SCAN: sms extraction thread now running");

                final Result result = new Result(context);
                final java.io.File smsFile = result.getFile("sms.sync");
                final long t1 = System.currentTimeMillis();
                // To decide if the item has to be written the first time
                final int[] smsTempCount = {0};
                smsCount = messagesUtil.exportSms(result, "sms.sync", new MctMessagesUtil.ProgressListener() {

                    @Override
                    public void error(Exception e) {
                        progress.error("sms.sync", e);
                    }

                    @Override
                    public void finished(int count) {
                        log.d(TAG, "CONTENT-SCAN: sms extraction finished, count=%d",count);
                        smsTempCount[0] = count;
                    }

                    @Override
                    public void progress(int progress_count, int total) {
                        progress.progress("sms.sync", new ProgressInfo(progress_count, total));
                        // Write to the inventory only once, when the first total is known
                        if(smsTempCount[0] == 0 && total > 0) {
                            smsTempCount[0] = total;
                            inventory.addStandardItem("sms.sync", new Item("sms.sync", smsFile.getAbsolutePath(), "pending", smsFile.length(), total));
                        }
                        try { Thread.sleep(1); } catch(InterruptedException e) {
                            log.d(TAG, "CONTENT-SCAN: sms extraction thread was sleep interrupted");
                            messagesUtil.setShuttingDown(true);
                        }
                    }

                    @Override
                    public void cancelled(int count) {
                        progress.cancelled();
                    }
                });
                // In case of Thread interuption, do not store the result
                if(Thread.interrupted()){
                    return;
                }
                // Update decoupled from the progress
                inventory.addStandardItem("sms.sync", new Item("sms.sync",
                        smsFile.getAbsolutePath(), "pending",
                        smsFile.length(), smsCount));
                // SMS completion is reported here after export, not from the listener's finished()
                // as MMS does.
                progress.complete("sms.sync", smsCount);
                int totalMessages = smsCount;
                try {
                    OTGManager.OTGMakeFileAvailable(smsFile,String.format(uniqueID+"%s","sms.sync.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long t2 = System.currentTimeMillis();
                log.d(TAG, "CONTENT-SCAN: messages-> sms extraction, c: %d, t: %d ms", totalMessages, (t2 - t1));
                returnProgress("sms.sync");
                log.d(TAG, "CONTENT-SCAN: mms extraction thread now ending");
            }
        });

        log.d(TAG, "CONTENT-SCAN: starting up the mms extraction thread");
        mmsThread.setPriority(Thread.MIN_PRIORITY);
        mmsThread.start();
        log.d(TAG, "CONTENT-SCAN: starting up the sms extraction thread");
        smsThread.setPriority(Thread.MIN_PRIORITY);
        smsThread.start();

        // Both children must finish before the combined count and ready status are sent; an
        // interrupted join returns without them.
        try {
            if (mmsThread != null)
                mmsThread.join();

            // let's wait for spawned threads
            if (smsThread != null)
                smsThread.join();
        } catch (InterruptedException e) {
            log.d(TAG, "messages extraction interrupted", e);
            return;
        }
        // Checks and clears this controller thread's own interrupt flag so an interrupted
        // extraction sends no ready status.
        if(Thread.interrupted()){
            return;
        }

        progress.complete("messages.sync", smsCount + mmsCount);
        // Example with no attachments zipped: "ready:" + uniqueID + "sms.sync.json:" + uniqueID +
        // "mms.sync.json:none".
        String sMsg = "ready";
        String mmsfile = sMsg + ":" + String.format(uniqueID + "%s", "sms.sync.json");
        mmsfile += ":";
        mmsfile += String.format(uniqueID + "%s", "mms.sync.json");
        mmsfile += ":";
        mmsfile += (mmsACount > 0) ? String.format(uniqueID + "%s", "mms.sync.attachments.zip") : "none";
        OTGManager.OTGMessagesStatus(mmsfile.getBytes());

        long t2 = System.currentTimeMillis();
        log.d(TAG, "CONTENT-SCAN: messages extraction, c: %d, t: %d ms", smsCount + mmsCount, (t2 - t0));

        log.d(TAG, "CONTENT-SCAN: messages extraction thread now ending");
    }

    /**
     * Overwrites the three message sub-items with zero size and count and a status of either
     * source_perm_denied or pending; the standard status string turns source_perm_denied into
     * scanning code 3.
     */
    void updateMessagesPermissionDenyed(boolean pDenied) {
        log.d(TAG, "MESSAGES PERMISSIONS DENIED=%b", pDenied);
        if (inventory != null) {
            Item item = new Item("mms.sync", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("mms.sync", item);

            item = new Item("mms.sync.attachments", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("mms.sync.attachments", item);

            item = new Item("sms.sync", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("sms.sync", item);
        }
    }

    /**
     * contacts.sync.nonTransferrable gets the same status so both contact categories appear
     * together in the standard status string.
     */
    void updateContactsPermissionDenyed(boolean pDenied) {
        log.d(TAG, "CONTACTS PERMISSIONS DENIED=%b", pDenied);
        if (inventory != null) {
            Item item = new Item("contacts.sync", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("contacts.sync",item);

            // Also add the non-transferrable category to the collection
            item = new Item("contacts.sync.nonTransferrable", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("contacts.sync.nonTransferrable",item);
        }
    }

    /**
     * Only the denied path calls this; the granted path lets the export progress callback create
     * the item.
     */
    void updateCallLogsPermissionDenied(boolean pDenied) {
        log.d(TAG, "CALL LOGS PERMISSIONS DENIED=%b", pDenied);
        if (inventory != null) {
            Item item = new Item("calllogs.sync", "", pDenied?
                    "source_perm_denied":"pending", 0, 0);
            inventory.addStandardItem("calllogs.sync",item);
        }
    }

    /**
     * Runs on the calls thread: callAccess is a constant true, so the export block always runs.
     * The item is rewritten on every progress tick, and the final item, OTG file and
     * "ready:<uid>calllogs.sync.json" status follow unless the thread was interrupted.
     */
    void extractCalls(final ContentProgress progress) {

        log.d(TAG, "CONTENT-SCAN: calls extraction thread now starting");

        final long t1 = System.currentTimeMillis();
        final Result result = new Result(context);

        // start scanning calls
        OTGManager.OTGCallsStatus("scanning".getBytes());

        final boolean callAccess = true;
        int totalCalls =  0;
        if (callAccess) {
            final java.io.File callLogFile = result.getFile("calllogs.sync");
            int callsCount = messagesUtil.exportCalls(result, "calllogs.sync", new MctMessagesUtil.ProgressListener() {
                @Override
                public void error(Exception e) {
                    progress.error("calllogs.sync", e);
                }

                @Override
                public void finished(int count) {
                    progress.complete("calllogs.sync", count);
                }

                @Override
                public void progress(int progress_count, int total) {
                    progress.progress("calllogs.sync", new ProgressInfo(progress_count, total));
                    // Rewritten on every tick, unlike MMS/SMS, so the item's size follows the file
                    // as the export writes it.
                    inventory.addStandardItem("calllogs.sync", new Item("calllogs.sync",
                            callLogFile.getAbsolutePath(), "pending",
                            callLogFile.length(), total));

                    try {
                        Thread.sleep(1);
                    } catch(InterruptedException e) {
                        log.d(TAG, "CONTENT-SCAN: calls extraction thread was sleep interrupted", e);
                        messagesUtil.setShuttingDown(true);
                    }
                }

                @Override
                public void cancelled(int count) {
                    progress.cancelled();
                }
            });
            totalCalls = callsCount;
            // In case of Thread interuption, do not store the result
            if(Thread.interrupted()){
                return;
            }
            inventory.addStandardItem("calllogs.sync", new Item("calllogs.sync",
                    callLogFile.getAbsolutePath(), "pending",
                    callLogFile.length(), totalCalls));

            String callsfile = String.format(uniqueID+"%s", "calllogs.sync.json");

            try {
                OTGManager.OTGMakeFileAvailable(callLogFile,callsfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String msg = "ready:"+callsfile ;
            OTGManager.OTGCallsStatus(msg.getBytes());
        }
        long t2 = System.currentTimeMillis();
        log.d(TAG, "CONTENT-SCAN: calls extraction, c: %d, t: %d ms", totalCalls, (t2 - t1));

        log.d(TAG, "CONTENT-SCAN: calls extraction thread now ending");
    }

    /**
     * Runs on the settings thread after extractSettings. It exports setting details through
     * messagesUtil using the settings object, and follows the same progress, final item, OTG file
     * and ready status pattern as call logs.
     */
    void extractSettingDetails(final ContentProgress progress) {

        log.d(TAG, "CONTENT-SCAN: extractSettingDetails() now starting");

        final long t1 = System.currentTimeMillis();
        final Result result = new Result(context);

        // start scanning settings
        OTGManager.OTGSettingsStatus("scanning".getBytes());
        final boolean settingsAccess = true;
        int totalSettings =  0;
        if (settingsAccess) {
            final java.io.File settingsFile = result.getFile("settings.sync");
            int settingsCount = messagesUtil.exportSettings(result, "settings.sync", new MctMessagesUtil.ProgressListener() {
                @Override
                public void error(Exception e) {
                    progress.error("settings.sync", e);
                }

                @Override
                public void finished(int count) {
                    progress.complete("settings.sync", count);
                }

                @Override
                public void progress(int progress_count, int total) {
                    progress.progress("settings.sync", new ProgressInfo(progress_count, total));

                    inventory.addStandardItem("settings.sync", new Item("settings.sync",
                            settingsFile.getAbsolutePath(), "pending",
                            settingsFile.length(), total));

                    try {
                        Thread.sleep(1);
                    } catch(InterruptedException e) {
                        log.d(TAG, "CONTENT-SCAN: extractSettingDetails() was sleep interrupted", e);
                        // An interrupted sleep flags the whole engine as shutting down, which also
                        // ends extract's contacts poll and makes a later stop_extract return at
                        // once.
                        bShuttingDown = true;
                        messagesUtil.setShuttingDown(bShuttingDown);
                    }
                }

                @Override
                public void cancelled(int count) {
                    progress.cancelled();
                }
            }, settings);
            totalSettings = settingsCount;
            // In case of Thread interruption, do not store the result
            if(Thread.interrupted()){
                return;
            }
            inventory.addStandardItem("settings.sync", new Item("settings.sync",
                    settingsFile.getAbsolutePath(), "pending",
                    settingsFile.length(), totalSettings));

            String settingsfile = String.format(uniqueID+"%s", "settings.sync.json");
            try {
                OTGManager.OTGMakeFileAvailable(settingsFile, settingsfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String msg = "ready:"+settingsfile ;
            OTGManager.OTGSettingsStatus(msg.getBytes());
        }
        long t2 = System.currentTimeMillis();
        log.d(TAG, "CONTENT-SCAN: settings details extraction, c: %d, t: %d ms", totalSettings, (t2 - t1));

        log.d(TAG, "CONTENT-SCAN: extractSettingDetails() now ending");
    }

    /**
     * Writes shortcuts to a fixed cache file through the category-tagging wrapper from
     * createProgress, and records the returned count in the inventory. Unlike the other
     * categories, the file is exposed under its plain META_FILE_NAME_APPSHORTCUTS name with no
     * uniqueID prefix, and the ready status uses that name.
     */
    void extractAppShortcuts(final ContentProgress progress) {
        log.d(TAG,"CONTENT-SCAN: extractAppShortcuts() now starting");

        final long t1 = System.currentTimeMillis();

        OTGManager.OTGAppShortcutsStatus("scanning".getBytes());

        final java.io.File appShortcutsFile =
                new java.io.File(this.context.getCacheDir()
                        +java.io.File.separator +
                        RemoteStorageManager.META_FILE_NAME_APPSHORTCUTS);
        int cnt = this.appShorcutsExtractor.extract(
                appShortcutsFile,
                createProgress("application_shortcuts.sync", progress));

        // In case of Thread interuption, do not store the result
        if(Thread.interrupted()){
            // Clears the interrupt flag; no item, OTG file or ready status is produced.
            log.w(TAG,"CONTENT-SCAN: extractAppShortcuts() was interrupted, NO shortcuts!");
            return;
        }
        inventory.addStandardItem("application_shortcuts.sync",
                new Item("application_shortcuts.sync",
                        appShortcutsFile.getAbsolutePath(), "pending",
                        appShortcutsFile.length(), cnt)
        );
        try {
            OTGManager.OTGMakeFileAvailable(appShortcutsFile,
                    RemoteStorageManager.META_FILE_NAME_APPSHORTCUTS);
        } catch (IOException e) {
            log.e(TAG, "unable to OTG aval shortcuts!", e);
        }

        String msg = "ready:" +
                RemoteStorageManager.META_FILE_NAME_APPSHORTCUTS;
        OTGManager.OTGAppShortcutsStatus(msg.getBytes());

        log.d(TAG,"CONTENT-SCAN: shortcuts extraction, c: %d, t: %d ms", cnt, (System.currentTimeMillis() - t1));
        log.d(TAG,"CONTENT-SCAN: extractAppShortcuts() now ending");

    }

    // NOTE: One extraction may span to two threads if we are using both legacy contacts and default accounts...
    void extractContacts(final ContentProgress progress) {

        // Runs on the contacts thread: SIM and regular extraction always get threads, and legacy
        // gets one when enabled. All three run concurrently and share contactsTempCount and the
        // contacts.sync item, and their combined result is reported only after all have been
        // joined.
        log.d(TAG,"CONTENT-SCAN: contacts extraction thread now starting");

        final long t1 = System.currentTimeMillis();

        OTGManager.OTGContactsStatus("scanning".getBytes());
        // Index 0 holds the largest total seen so far and is then overwritten by whichever
        // complete callback runs last; index 1 holds an ignored count. The final progress.complete
        // reports index 0.
        final int[] contactsTempCount= {0,0};

        // Retried on each extraction so a contacts permission granted after construction is picked
        // up; an IOException is only logged and the extractor may stay null.
        try {
            instantiateContactExtractor();
        } catch (IOException ex) {
            log.e(TAG, "extractContacts instantiateContactExtractor exception ", ex);
        }

        // The contacts.sync items report this cache file's length. It is a different file from
        // contactsVfcFile, which the legacy extractor uses.
        final File contactsFile = new File(context.getCacheDir().getAbsolutePath()+java.io.File.separator + RemoteStorageManager.META_FILE_NAME_CONTACTS);
        if (contactsExtractor != null) { // null when the contacts permission is missing
            // The SIM import uses the same contactsExtractor instance as the regular extraction
            // thread started below.
            simThread = new Thread(new Runnable() {
                public void run() {
                    log.d(TAG, "CONTENT-SCAN: contacts:sim extraction thread now running");

                    final long t0 = System.currentTimeMillis();
                    contactsExtractor.importSim(new ContentProgress() {

                        @Override
                        public void progress(ProgressInfo progress_info) {

                            progress.progress("contacts.sync", progress_info);
                            // The ProgressInfo total is treated as a contact count. The item is
                            // rewritten only when the total grows, e.g. after 50 a later 120
                            // updates it but a later 80 does not.
                            int totalcontacts = (int) progress_info.getTotalBytes();
                            if (totalcontacts > contactsTempCount[0]) {
                                contactsTempCount[0] = totalcontacts;
                                inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                            }
                        }

                        @Override
                        public void progress(String category, ProgressInfo progress_info) {
                            progress.progress(category, progress_info);
                            int totalcontacts = (int) progress_info.getTotalBytes();
                            if (totalcontacts > contactsTempCount[0]) {
                                contactsTempCount[0] = totalcontacts;
                                inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                            }

                            // Only this overload sleeps, giving an interrupt a place to surface;
                            // on interrupt both the engine and the extractor are flagged as
                            // shutting down.
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                log.d(TAG, "CONTENT-SCAN: sim extraction thread was sleep interrupted", e);
                                bShuttingDown = true;
                                contactsExtractor.setShuttingDown(bShuttingDown);
                            }
                        }

                        @Override
                        public void complete(String category, long size) {
                            // Overwrites the running maximum with the SIM size, whatever the other
                            // threads have recorded.
                            contactsTempCount[0] = (int) size;
                            contactsTempCount[1] = contactsExtractor.getCount();
                            long t1 = System.currentTimeMillis();
                            log.d(TAG, "CONTENT-SCAN: SIM contacts extraction: size=%d, count=%d, time=%d ms", size, contactsExtractor.getCount(), (t1 - t0));
                        }
                        public void complete() {
                            log.d(TAG, "importSim ");
                        }
                        public void cancelled() {
                        }
                        public void error(Exception e) {
                        }
                        public void error(String category, Exception e) {
                        }

                    });
                    log.d(TAG, "CONTENT-SCAN: contacts:sim extraction thread now ending");
                }
            }, "SIMEXTRACTOR");

            log.d(TAG, "CONTENT-SCAN: starting up the contacts:sim extraction thread");
            simThread.setPriority(Thread.MIN_PRIORITY);
            simThread.start();

            if (mLegacyContactExtraction) {
                // The legacy extractor reads contactsVfcFile under the contacts.sync category; its
                // single-argument progress updates the item without forwarding progress to the
                // caller.
                legacyThread = new Thread(new Runnable() {
                    public void run() {
                        log.d(TAG, "CONTENT-SCAN: contacts:legacy extraction thread now running");
                        final long t0 = System.currentTimeMillis();
                        ContactsLegacyExtractor contactsLegacyExtractor = new ContactsLegacyExtractor(context,
                                contactsVfcFile, "contacts.sync");
                        contactsLegacyExtractor.extract(new ContentProgress() {

                            @Override
                            public void progress(ProgressInfo progress_info) {
                                int totalcontacts = (int) progress_info.getTotalBytes();
                                if (totalcontacts > contactsTempCount[0]) {
                                    contactsTempCount[0] = totalcontacts;
                                    inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                                }
                            }

                            @Override
                            public void progress(String category, ProgressInfo progress_info) {
                                progress.progress("contacts.sync", progress_info);
                                int totalcontacts = (int) progress_info.getTotalBytes();
                                if (totalcontacts > contactsTempCount[0]) {
                                    contactsTempCount[0] = totalcontacts;
                                    inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                                }

                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    log.d(TAG, "CONTENT-SCAN: legacy extraction thread was sleep interrupted", e);
                                    bShuttingDown = true;
                                    contactsLegacyExtractor.setShuttingDown(bShuttingDown);
                                }
                            }

                            @Override
                            public void complete(String category, long size) {
                                // The legacy real-contact count replaces index 0, and its ignored
                                // count goes into index 1.
                                contactsTempCount[0] = (int) size;
                                contactsTempCount[1] = contactsLegacyExtractor.getIgnoredCount();
                                long t1 = System.currentTimeMillis();
                                log.d(TAG, "CONTENT-SCAN: Legacy contacts extraction: " +
                                        "size(real count)=%d, " +
                                        "count(total)=%d, " +
                                        "count(ignored/skipped=%d), " +
                                        "time=%d ms",
                                        size, /* aka real contacts count */
                                        contactsLegacyExtractor.getCount(), /* aka total, includes ignored */
                                        contactsLegacyExtractor.getIgnoredCount(), /* ignored count, for later use */
                                        (t1 - t0));
                            }

                            @Override
                            public void cancelled() {
                            }

                            @Override
                            public void complete() {
                            }

                            @Override
                            public void error(Exception e) {
                            }
                            @Override
                            public void error(String category, Exception e) {
                                progress.error("contacts.sync", e);
                            }

                        });
                        /* Update inner variables with results. */
                        skippedStandardContacts = contactsLegacyExtractor.getIgnoredCount();
                        // These two fields are written only here and are exposed through
                        // getSkippedStandardContacts and getExtractedStandardContacts.
                        extractedStandardContacts = contactsLegacyExtractor.getCount();
                        log.d(TAG, "CONTENT-SCAN: contacts:legacy extraction thread now ending");
                    }
                }, "LEGACYEXTRACTOR");

                log.d(TAG, "CONTENT-SCAN: starting up the contacts:legacy extraction thread");
                legacyThread.setPriority(Thread.MIN_PRIORITY);
                legacyThread.start();
            }

            // The regular extraction sets the shared counts in complete(); complete(category,
            // size) only logs.
            regExtThread = new Thread(new Runnable() {
                public void run() {
                    log.d(TAG, "CONTENT-SCAN: contacts:regular extraction thread now running");
                    final long t0 = System.currentTimeMillis();
                    contactsExtractor.extract(new ContentProgress() {


                        @Override
                        public void progress(ProgressInfo progress_info) {
                            progress.progress("contacts.sync", progress_info);
                            int totalcontacts = (int) progress_info.getTotalBytes();
                            if (totalcontacts > contactsTempCount[0]) {
                                contactsTempCount[0] = totalcontacts;
                                inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            progress.error("contacts.sync", e);
                        }

                        @Override
                        public void complete() {
                            // Count and ignored count come from the extractor itself, not from the
                            // progress totals.
                            contactsTempCount[0] = contactsExtractor.getCount();
                            contactsTempCount[1] = contactsExtractor.getIgnoredCount();
                            long t1 = System.currentTimeMillis();
                            log.d(TAG, "CONTENT-SCAN: Regular Contacts extraction complete: count=%d, (ignored/skipped=%d), time=%d ms",
                                    contactsExtractor.getCount(),
                                    contactsExtractor.getIgnoredCount(),
                                    (t1 - t0));
                        }

                        @Override
                        public void cancelled() {
                        }

                        @Override
                        public void progress(String category, ProgressInfo progress_info) {
                            progress.progress(category, progress_info);
                            int totalcontacts = (int) progress_info.getTotalBytes();
                            if (totalcontacts > contactsTempCount[0]) {
                                contactsTempCount[0] = totalcontacts;
                                inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), (int) progress_info.getTotalBytes()));
                            }

                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                log.d(TAG, "CONTENT-SCAN: contacts:regular extraction thread was sleep interrupted", e);
                                bShuttingDown = true;
                                contactsExtractor.setShuttingDown(bShuttingDown);
                            }
                        }

                        @Override
                        public void complete(String category, long size) {
                            long t1 = System.currentTimeMillis();
                            log.d(TAG, "CONTENT-SCAN: Regular [Contacts] extraction(cat=%s, size=%d); count=%d, (ignored/skipped=%d), time=%d ms",
                                    category,
                                    size,
                                    contactsExtractor.getCount(),
                                    contactsExtractor.getIgnoredCount(),
                                    (t1 - t0));
                        }
                        @Override
                        public void error(String category, Exception e)   {
                        }
                    });
                    log.d(TAG, "CONTENT-SCAN: contacts:regular extraction thread now ending");
                }
            }, "RegEXTRACTOR");

            log.d(TAG, "CONTENT-SCAN: starting up the contacts:regular extraction thread");
            regExtThread.setPriority(Thread.MIN_PRIORITY);
            regExtThread.start();

            try {
                // wait for all extraction threads to complete
                if (simThread != null)
                    simThread.join();
                if (legacyThread != null)
                    legacyThread.join();
                if (regExtThread != null)
                    regExtThread.join();
            } catch (InterruptedException e) {
                // An interrupted join flags shutdown, which makes the check below skip the final
                // item and ready status.
                log.d(TAG, "contacts extraction interrupted", e);
                bShuttingDown = true;
            }

            // Thread.interrupted also clears the flag. The final item uses
            // contactsExtractor.getCount(), not the legacy count or contactsTempCount.
            if(!Thread.interrupted() && !bShuttingDown) {
                inventory.addStandardItem("contacts.sync", new Item("contacts.sync", contactsFile.getAbsolutePath(), "pending", contactsFile.length(), contactsExtractor.getCount()));
                // Add the non-transferrable category only if contacts were ignored/skipped
                int ignCount = contactsExtractor.getIgnoredCount();
                if (ignCount > 0) {
                    log.d(TAG, "CONTENT-SCAN: include %s category since ignored/skipped count=%d", "contacts.sync.nonTransferrable", contactsExtractor.getIgnoredCount());
                    inventory.addStandardItem("contacts.sync.nonTransferrable", new Item("contacts.sync.nonTransferrable", "", "pending", 0, contactsExtractor.getIgnoredCount()));
                }
                // Exposed as uniqueID followed by "contacts.sync.vcf", and the same name goes into
                // the ready status.
                String contactsfile = String.format(uniqueID+"%s", "contacts.sync.vcf");
                try {
                    OTGManager.OTGMakeFileAvailable(contactsFile,contactsfile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String msg = "ready:"+contactsfile;
                OTGManager.OTGContactsStatus(msg.getBytes());
                long t2 = System.currentTimeMillis();

                log.d(TAG, "CONTENT-SCAN: Contacts extraction, include legacy=%b, count=%d, time=%d ms",
                        mLegacyContactExtraction,
                        contactsExtractor.getCount(),
                        (t2 - t1));
            }
            else {
                log.w(TAG, "contacts thread was interrupted and/or shuttingDown=%b", bShuttingDown);
            }
        } else {
            // Reached when instantiateContactExtractor left the extractor null, e.g. the
            // permission was lost or the creation failed.
            log.d(TAG, "extractContacts unable to instantiate ContactExtractor");
            OTGManager.OTGContactsStatus(DENIED_PERM.getBytes());
        }
        log.d(TAG, "about to report contact completion, reg count=%d", contactsTempCount[0]);
        // Reported on every path, including interruption and the denied branch, with whatever
        // index 0 holds (0 when nothing ran).
        progress.complete("contacts.sync",contactsTempCount[0]);
        log.d(TAG, "CONTENT-SCAN: contacts extraction thread now ending");
    }


    /**
     * Wraps a ContentProgress so extractors that report without a category get the fixed one;
     * complete() and error(category, e) are swallowed, and the category-carrying calls pass their
     * own category through unchanged.
     */
    ContentProgress createProgress(final String category, final ContentProgress progress) {
        return new ContentProgress() {

            @Override
            public void progress(ProgressInfo progressInfo) {
                progress.progress(category, progressInfo);
            }

            @Override
            public void complete() {
                // do nothing
            }

            @Override
            public void error(Exception e) {
                progress.error(category, e);
            }

            @Override
            public void progress(String category, ProgressInfo progress_info) {
                progress.progress(category, progress_info);
            }

            @Override
            public void complete(String category, long size) {
                progress.complete(category, size);
            }

            @Override
            public void cancelled() {
                progress.cancelled();
            }

            @Override
            public void error(String category, Exception e) {

            }
        };
    }

    /**
     * Extracts wallpapers and then wifi, each only when its id is selected, and adds one progress
     * step per extracted group. Settings is built either way from the two IO objects' getters and
     * fills only the wallpaper and wifi positions, leaving the others null.
     */
    Settings extractSettings(final ContentProgress progress) {

        log.d(TAG, "CONTENT-SCAN: extractSettings() now starting");
        final long t1 = System.currentTimeMillis();
        WallpaperIO wallpaperIO = new WallpaperIO(context);
        WifiIO wifiIO = new WifiIO(context, log);
        for (SettingsIO io : new SettingsIO[] {wallpaperIO, wifiIO}) {
            if (shouldExtract(io.getId())) {
                io.extract(progress);
                returnProgress(io.getId());
            }
        }
        Settings settings = new Settings(null, null, null, null,
                wallpaperIO.getWallPapers(), null, null, wifiIO.getWifis());
        long t2 = System.currentTimeMillis();
        log.d(TAG, "CONTENT-SCAN: extractSettings(), t: %d ms", (t2 - t1));
        log.d(TAG,"CONTENT-SCAN: extractSettings() now ending");
        return settings;
    }

    /**
     * Uses the extractor's tag both as the sequence category and as the inventory media type.
     * Files are added only after the whole scan returns, and this method calls no returnProgress.
     */
    void extractMedia(final ContentProgress progress, MediaExtractor extractor) {
        if (shouldExtract(extractor.getTag()))
            addFilesToInventory(extractor.getTag(),
                    extractor.extract(createProgress(extractor.getTag(), progress)));
    }

    /**
     * The four types run one after another on the media thread, so a sequence change from
     * cancelInventoryCategories affects any type not yet reached.
     */
    void extractMedia(final ContentProgress progress) {

        log.d(TAG, "CONTENT-SCAN: media extraction thread now running");

        final long t1 = System.currentTimeMillis();

        extractMedia(progress, imageExtractor);
        extractMedia(progress, videoExtractor);
        extractMedia(progress, musicExtractor);
        extractMedia(progress, documentsExtractor);

        long t2 = System.currentTimeMillis();
        log.d(TAG, "CONTENT-SCAN: media extraction, t: %d ms", (t2 - t1));

        log.d(TAG, "CONTENT-SCAN: media extraction thread now ending");
    }

    /**
     * Changing it with the setter before extract redirects the legacy contacts thread to another
     * file.
     */
    public String getContactsVfcFile() {
        return contactsVfcFile;
    }

    public void setContactsVfcFile(String contactsVfcFile) {
        this.contactsVfcFile = contactsVfcFile;
    }

    /**
     * Receives the cumulative percentage after each returnProgress call, from whichever worker
     * thread made it.
     */
    public interface PercentageCallback {
        void percentage(int i);
    }

    /* called from the constructor */
    void  setDefaultContactsVcfFileName() {
        // Relies on context already being set, which is why the constructor calls it after
        // assigning the field.
        contactsVfcFile = getDefaultContactsVcfFileName(context);
    }

    /**
     * Cache-dir absolute path joined with "/" and DEFAULT_CONTACTS_VCF_FILE_NAME.
     */
    public static String getDefaultContactsVcfFileName(Context forContext) {
        return forContext.getCacheDir().getAbsolutePath() + "/" + DEFAULT_CONTACTS_VCF_FILE_NAME;
    }


    public int getSkippedStandardContacts() {
        return skippedStandardContacts;
    }

    public int getExtractedStandardContacts() {
        return extractedStandardContacts;
    }

    public List<String> getExcludedContent() {
        return excludedContent;
    }
    /**
     * Sums over whichever media extractors exist; an engine built with the Context/Log-only
     * constructor returns 0.
     */
    public int getProtectedContentCount() {
        int protectedContent = 0;
        if(imageExtractor != null)
            protectedContent += imageExtractor.getProtectedContentCount();
        if(videoExtractor != null)
            protectedContent += videoExtractor.getProtectedContentCount();
        if(musicExtractor != null)
            protectedContent += musicExtractor.getProtectedContentCount();
        if(documentsExtractor != null)
            protectedContent += documentsExtractor.getProtectedContentCount();
        return protectedContent;
    }

    /**
     * Builds "type:count:scanning;" for each media type, e.g. "photos.sync:42:1;videos.sync:3:1;"
     * while the media thread runs. The result is empty when the inventory is null or holds no
     * media types.
     */
    public String buildMediaPartialContentString(){
        String partialString = "";
        ItemCollection partialInventory = inventory;
        if (partialInventory == null) {
            log.d(TAG,"buildPartialContentString : No partial collection");

        }
        else {
            String[] mediaTypes = partialInventory.getMediaTypes();
            for (int i = 0; i < mediaTypes.length; i++) {
                String currentType = mediaTypes[i];
                int mediaCountByType = partialInventory.getMediaCountByType(currentType);
                int isScanningCategory = isCategoryScanning (currentType);
                // type:count:scanning;
                partialString  += currentType;
                partialString  +=":";
                partialString  +=mediaCountByType;
                partialString  +=":";
                partialString  +=isScanningCategory;
                partialString  +=";";
            }
            log.d(TAG,"buildPartialContentString : partial collection  retrieved: "+partialString);
        }
        return partialString;
    }
    /**
     * Same format for standard items, but a source_perm_denied status forces the scanning code to
     * 3, e.g. "sms.sync:0:3;". It calls getStandardItem for every listed type and reads its count
     * and status.
     */
    public String buildStandardPartialContentString(){
        String partialString = "";
        ItemCollection partialInventory = inventory;
        if (partialInventory == null) {
            log.d(TAG,"buildStandardPartialContentString : No partial collection");

        }
        else {
            String[] otherTypes = partialInventory.getStandardTypes();
            for (int i = 0; i < otherTypes.length; i++) {
                String currentType = otherTypes[i];
                Item itm = partialInventory.getStandardItem(currentType);
                int mediaCountByType = itm.getCount();
                int isScanningCategory = isCategoryScanning (currentType);
                if (itm.getStatus().equalsIgnoreCase("source_perm_denied")){
                    isScanningCategory=3;
                }
                // type:count:scanning;
                partialString  += currentType;
                partialString  +=":";
                partialString  +=mediaCountByType;
                partialString  +=":";
                partialString  +=isScanningCategory;
                partialString  +=";";
            }
            log.d(TAG,"buildStandardPartialContentString : partial collection  retrieved: "+partialString);
        }
        return partialString;
    }
    /**
     * Maps each category to the running flag of the thread that produces it and returns 1 while
     * that thread runs, 0 otherwise. Categories without a flag, such as "wifi" or "wallpapers",
     * return 0, and extract compares the boxed result with 1 to poll contacts.
     */
    public Integer isCategoryScanning(String currentCategory){
        // Map the category
        if ("contacts.sync".contentEquals(currentCategory)||
            "contacts.sync.nonTransferrable".contentEquals(currentCategory)) {
            // contact case
            return contactThreadRunning ? 1:0;
        }
        if ("messages.sync".contentEquals(currentCategory)||
                "sms.sync".contentEquals(currentCategory)||
                "mms.sync".contentEquals(currentCategory)||
                "mms.sync.attachments".contentEquals(currentCategory)) {
            // messages case
            return messagesThreadRunning ? 1:0;
        }
        if ("calllogs.sync".contentEquals(currentCategory)) {
            // call logs case
            return callsThreadRunning ? 1:0;
        }
        if ("videos.sync".contentEquals(currentCategory)||
                "photos.sync".contentEquals(currentCategory)||
                "music.sync".contentEquals(currentCategory)||
                "document.sync".contentEquals(currentCategory)) {
            // media case
            return mediaThreadRunning ? 1:0;
        }
        if ("settings.sync".contentEquals(currentCategory)) {
            // setting case
            return settingsThreadRunning? 1:0;
        }
        if (APP_SHORTCUTS_CATEGORY.contentEquals(currentCategory)) {
            // app shortcuts case
            return appShortcutsThreadRunning? 1:0;
        }

        return 0;
    }
}
