/*
 * Turns collected data into instrumentation events, with one Event per string map, each named by
 * its table key. The input is either a source/target DataCollection pair, a single table, or a PCE
 * collection. The main path is run, which calls prepareForUpload: it repairs the transfer dates,
 * builds a MergedCollection, stamps a process-wide session id on both sides, normalizes timeline
 * and feedback, and rewrites content category names from string resources. Then upload queues the
 * events and reset clears the merged data. Every event path first turns null or empty values into
 * "0". The session id and the isUploaded flag are static, so all instances in the process share
 * them.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridato.syncdrive.android.launcher.R;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.mct.android.ui.launcher.dc.DataCollectionUtils;
import com.minonia.mct.utils.MctUtils;
import com.minonia.p2p.containers.datacollector.Account;
import com.minonia.p2p.containers.datacollector.Application;
import com.minonia.p2p.containers.datacollector.Base;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.Device;
import com.minonia.p2p.containers.datacollector.Errors;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.NPValue;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.containers.datacollector.Page;
import com.minonia.p2p.containers.datacollector.PageInteraction;
import com.minonia.p2p.containers.datacollector.Pages;
import com.minonia.p2p.containers.datacollector.pce.PCEDataCollection;
import com.minonia.p2p.helpers.Utils;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class DataCollectorHandler {

    public static final String SHARED_PREF_KEY_MANUAL_MDN = "manual_mdn";
    static final String TAG = "DataCollectorHandler";

    /**
     * Written into the source, target and PCE collections before their events are queued.
     */
    protected String opco;

    /**
     * The source may be null at construction; prepareForUpload replaces a null source with an
     * empty DataCollection before using it.
     */
    private DataCollection target;
    private DataCollection source;

    /**
     * Set only by the single-table constructor and read by tableUpload.
     */
    private Base mTable;
    private String mTableName;

    private Context context;

    /**
     * Static, so every instance shares one session id. It is created by the first prepareForUpload
     * that finds it null, or it is set through either setter.
     */
    private static String appSessionID;
    /**
     * Starts false, becomes true after the first upload in the process, and is passed to getNps on
     * every later upload.
     */
    private static boolean isUploaded;

    private String countlyParameters;
    private String url;
    private String schemaUrl;
    private String dataUrl;
    private Log mLog;
    private UncaughtExceptionHelper mUncaughtExceptionHelper;
    /**
     * Both constructors assign this field, and the members injector can also write it.
     */
    @Inject
    protected InstrumentationManager mInstrumentationManager;

    /**
     * Sets up the merge path used by run; the table fields stay unset.
     */
    public DataCollectorHandler(Log log,
                                String countlyParameters,
                                String opco,
                                DataCollection target,
                                DataCollection source,
                                Context context,
                                String url,
                                String schemaUrl,
                                String dataUrl,
                                InstrumentationManager  instrumentationManager,
                                UncaughtExceptionHelper uncaughtExceptionHelper) {
        mLog = log;
        this.countlyParameters = countlyParameters;
        this.opco = opco;
        this.target = target;
        this.source = source;
        this.context = context;
        this.url = url;
        this.schemaUrl = schemaUrl;
        this.dataUrl = dataUrl;
        mUncaughtExceptionHelper = uncaughtExceptionHelper;
        mInstrumentationManager = instrumentationManager;

        mLog.i(TAG, "DataCollectorHandler initialised");
    }

    /**
     * Sets up the single-table path used by tableUpload; source, target, opco and the URL fields
     * stay unset.
     */
    public DataCollectorHandler(Log log,
                                String tableName,
                                Base table,
                                Context context,
                                InstrumentationManager instrumentationManager) {
        mLog = log;
        mTableName = tableName;
        mTable = table;
        this.context = context;
        mInstrumentationManager = instrumentationManager;

        mLog.d(TAG, "DataCollectionHandler init for table=%s", tableName);
    }

    /**
     * Wraps the table's data in a one-element list under mTableName, so exactly one event named
     * after the table is queued. It then broadcasts the same update code 15 as upload.
     */
    public void tableUpload() {

        final Map<String, List<Map<String, String>>> mapToUpload =
                new HashMap<String, List<Map<String, String>>>();
        List<Map<String,String>> temp = new ArrayList<Map<String,String>>();
        temp.add(mTable.getData());
        mapToUpload.put(mTableName, temp);

        for (final Map.Entry<String, List<Map<String, String>>> npValuesItem : mapToUpload
                .entrySet()) {
            for (final Map<String, String> mapItem : npValuesItem.getValue()) {
                updateEmptyStrings(mapItem);
                final Event dcEvent = new Event(npValuesItem.getKey(), mapItem);
                mInstrumentationManager.addEvent(dcEvent);
                mLog.d(TAG, "MCT analytics: " + npValuesItem.getKey() + " -> " + mapItem);
            }
        }

        MctUpdateBroadcast.broadcastUpdate(context, 15);
    }

    /**
     * Treats the run as a crash report when the target's error map contains key 1003; a null
     * Errors object means no crash report.
     */
    public void run() {
        boolean isReportingCrash = false;
        Errors errors = target.getErrors();
        if (errors != null) {
            isReportingCrash = errors.getErrors().containsKey(1003);
        }
        prepareForUpload(isReportingCrash);
    }

    /**
     * Synchronized, so two calls on the same handler cannot interleave their edits to source and
     * target. The steps run in a fixed order: opco and dates are set before the MergedCollection
     * is built, the session id is stamped before normalize, and category names are replaced before
     * upload queues the events.
     */
    synchronized void prepareForUpload(boolean isReportingCrash) {
        mLog.d(TAG, "prepareForUpload: isReportingCrash=%b", isReportingCrash);
        if (source == null) {
            source = new DataCollection();
            mLog.d(TAG, "Source cannot be retrieved");
        }
        source.setOpCo(opco);
        target.setOpCo(opco);
        fixDates(target);
        MergedCollection mergedCollection = new MergedCollection(source, target);
        // The id is created once per process; later calls on any instance reuse it unless a setter
        // has replaced it.
        if (appSessionID == null) {
            appSessionID = UUID.randomUUID().toString();
            android.util.Log.i(TAG, "Uploading DC NEEDED NEW AppSessionId = " + appSessionID);
        }
        DataCollectionUtils.dcHotspotValidation();
        // Writes the same value back into the static field, and both collections then receive this
        // id.
        setAppSessionID(appSessionID);
        mergedCollection.getSource().setSessionId(appSessionID);
        mergedCollection.getTarget().setSessionId(appSessionID);

        android.util.Log.i(TAG, "Uploading DC using AppSessionId = " + appSessionID);
        mergedCollection.normalize();

        // These act on the handler's own source and target fields and run after the merged
        // normalize step.
        normalizeTimeline();
        normalizeFeedback();

        //translate category name
        List<Content> contents = mergedCollection.getTarget().getContents().getContents();
        // Renames the target contents in place, so the uploaded names are the resource strings.
        replaceCategories(contents);

        upload(mergedCollection);

        // The persisted throwable is removed only on the crash-report path, and only after upload
        // has queued the events.
        if (isReportingCrash && mUncaughtExceptionHelper != null ) {
            mUncaughtExceptionHelper.removePersistedThrowable();
        }

        // Clears the merged collection once its events are queued.
        reset(mergedCollection);
    }

    /**
     * Reads transfer_start and transfer_end from the application data and rewrites either one when
     * it is invalid. The start is checked first, so the end is compared against the repaired
     * start. For example, a start one hour in the future is reset to now; an otherwise valid end
     * from yesterday then lies before it and is reset to now too.
     */
    private void fixDates(DataCollection target) {
        Application application = target.getApplication();
        Map<String, String> data = application.getData();
        Date start = getDateFromData(application, data, "transfer_start");
        Date end = getDateFromData(application, data, "transfer_end");

        // if start is invalid => reset date to new Date()
        if (isDateInvalid(start)) {
            mLog.d(TAG, "Invalid start date: %s; Resetting to new Date()",
                    toStringSafe(start));
            start = new Date();
            application.setTransferStart(start);
        }
        // if end is invalid OR before start => reset date
        if (isDateInvalid(end) ||
                start.getTime() > end.getTime()) {
            mLog.d(TAG, "Invalid end date: %s; Resetting to new Date()",
                    toStringSafe(end));
            application.setTransferEnd(new Date());
        }
    }

    private String toStringSafe(Date date) {
        return date == null ?
                "null" : date.toString();
    }

    /**
     * A date is invalid when it is missing, at the epoch (time 0), or later than
     * MctUtils.currMillis().
     */
    private boolean isDateInvalid(Date date) {
        return date == null ||
                date.getTime() == 0 ||
                date.getTime() > MctUtils.currMillis();
    }

    /**
     * Returns null when the value is empty, when Utils.toDate returns null, or when parsing
     * throws. Any exception is logged and swallowed, so callers see every failure as null.
     */
    private Date getDateFromData(Application application, Map<String, String> data, String key) {
        String str = data.get(key);
        Date date = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                date = Utils.toDate(str);
                if (date != null) {
                    mLog.d(TAG, "getDateFromData: Date retrieved for key: %s; date=%s",
                            key, date.toString());
                } else {
                    mLog.d(TAG, "getDateFromData: Null date parsed for key: %s", key);
                }
            } catch (Exception e) {
                mLog.d(TAG, "getDateFromData: Invalid value for key: %s", key);
            }
        } else {
            mLog.d(TAG, "getDateFromData: Empty value for key: %s", key);
        }
        return date;
    }

    private void reset(MergedCollection mergedCollection) {
        mergedCollection.clear();
    }

    /**
     * Queues one event per map from getNps plus the MCTAdditional list. Items under the
     * MCTUserFeedback key are never queued here, because the break on the first item exits that
     * key's inner loop; feedback is left to uploadFeedback.
     */
    void upload(MergedCollection mergedCollection) {
        if (mergedCollection == null) {
            return;
        }

        Map<String, List<Map<String, String>>> npValues = mergedCollection.getNps(isUploaded);
        // putAll adds the MCTAdditional key and would overwrite any list already stored under that
        // name.
        npValues.putAll(getMCTAdditionalForAnalytics(mergedCollection));
        Event dcEvent;
        for (Map.Entry<String, List<Map<String, String>>> npValuesItem : npValues.entrySet()) {
            for (Map<String, String> mapItem : npValuesItem.getValue()) {
                if ("MCTUserFeedback".equals(npValuesItem.getKey())) {
                    break;
                }
                updateEmptyStrings(mapItem);
                dcEvent = new Event(npValuesItem.getKey(), mapItem);
                mInstrumentationManager.addEvent(dcEvent);
                mLog.d(TAG, "MCT analytics: " + npValuesItem.getKey() + " -> " + mapItem);

            }

        }

        // Set after the loop, so the next call passes true to getNps. The broadcast then reports
        // update code 15.
        isUploaded = true;
        MctUpdateBroadcast.broadcastUpdate(context, 15);
    }

    /**
     * Sends only maps under MCTUserFeedback that are non-empty and have an origin of "target" in
     * any letter case. All other keys, including the added MCTAdditional list, produce no events.
     * Unlike upload, it always passes false to getNps and neither sets isUploaded nor broadcasts.
     */
    public void uploadFeedback(MergedCollection mergedCollection) {

        Map<String, List<Map<String, String>>> npValues = mergedCollection.getNps(false);
        npValues.putAll(getMCTAdditionalForAnalytics(mergedCollection));
        Event dcEvent;
        for (Map.Entry<String, List<Map<String, String>>> npValuesItem : npValues.entrySet()) {
            for (Map<String, String> mapItem : npValuesItem.getValue()) {
                if ("MCTUserFeedback".equals(npValuesItem.getKey())
                        && (mapItem.size() != 0 && mapItem.containsKey("origin") && mapItem.get("origin").equalsIgnoreCase("target"))) {
                    updateEmptyStrings(mapItem);
                    dcEvent = new Event(npValuesItem.getKey(), mapItem);
                    mInstrumentationManager.addEvent(dcEvent);
                    mLog.d(TAG, "MCT analytics: FEEDBACK : " + npValuesItem.getKey() + " -> " + mapItem);
                }

            }
        }
    }

    /**
     * Replaces null or empty values with "0" in place. Only the values of existing keys are
     * rewritten, so the key set being iterated keeps its size. For example, {a="", b="x", c=null}
     * becomes {a="0", b="x", c="0"}.
     */
    private void updateEmptyStrings(final Map<String, String> mapValues) {
        final Set<String> keySetItem = mapValues.keySet();
        for (final String key : keySetItem) {
            if (StringUtils.isEmpty(mapValues.get(key))) {
                mapValues.put(key, Integer.toString(0));
            }
        }
    }

    /**
     * Builds a one-key map so its result can be merged into the getNps map with putAll.
     */
    private Map<String, List<Map<String, String>>> getMCTAdditionalForAnalytics(
            final MergedCollection mergedCollection) {

        final Map<String, List<Map<String, String>>> mapToUpload =
                new HashMap<String, List<Map<String, String>>>();
                final List<Map<String, String>> additionalMapList = addNps(mergedCollection.getSource().getNpValues(),
                        mergedCollection.getTarget().getNpValues());
                mapToUpload.put("MCTAdditional", additionalMapList);
        return mapToUpload;
    }

    /**
     * Flattens both NPValues into one list, source entries first and then target entries, each as
     * its getData map. A null value list on either side contributes nothing. For example, two
     * source values and one target value give a list of three maps in that order.
     */
    List<Map<String, String>> addNps(NPValues sourceNps, NPValues targetNps) {
        final List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
        List<NPValue> values = sourceNps.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                temp.add(values.get(i).getData());
            }
        }

        values = targetNps.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                temp.add(values.get(i).getData());
            }
        }

        return temp;

    }

    /**
     * Renames each content whose lower-cased name matches a known key to the matching string
     * resource, and leaves unmatched names as they are. For example, "Photos.SYNC" lower-cases to
     * "photos.sync" and takes the images category string.
     */
    private void replaceCategories(List<Content> values) {
        for (Content value : values) {
            switch (value.getName().toLowerCase()) {
                case "photos.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_images_datacollection_category_key));
                    break;
                case "videos.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_videos_datacollection_category_key));
                    break;
                case "contacts.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_contacts_datacollection_category_key));
                    break;
                case "calllogs.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_call_logs_datacollection_category_key));
                    break;
                case "calendar.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_calendar_events_datacollection_category_key));
                    break;
                case "document.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_documents_datacollection_category_key));
                    break;
                case "messages.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_messages_datacollection_category_key));
                    break;
                case "google.contacts.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_google_contacts_datacollection_category_key));
                    break;
                case "music.sync":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_music_datacollection_category_key));
                    break;
                // compared against the lower-cased name
                case "contacts.sync.nontransferrable":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_contacts_non_transferrable_datacollection_category_key));
                    break;
                case "applications":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_applications_datacollection_category_key));
                    break;
                case "wallpapers":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_wallpapers_datacollection_category_key));
                    break;
                case "bookmarks":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_bookmarks_datacollection_category_key));
                    break;
                case "userdictionary":
                    value.setName(context
                            .getResources()
                            .getString(R.string.mct_userdictionary_datacollection_category_key));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Instance form of the account populate; it uses this handler's context.
     */
    public void populate(Account account, String deviceMsisdn, boolean isMQEnabled) {
        populate(context, account, deviceMsisdn, isMQEnabled);
    }

    /**
     * Fills the device OS, version, manufacturer and model from Build. A manufacturer equal to RIM
     * in any letter case gets fixed OS name and version strings instead of the Android release.
     */
    public static void populate(Device device) {
        if(Build.MANUFACTURER.equalsIgnoreCase("RIM")) {
            device.setOs("Blackberry");
            device.setOsVersion("10.3.2");
        } else {
            device.setOs("android");
            device.setOsVersion(Build.VERSION.RELEASE);
        }
        device.setManufacturer(Build.MANUFACTURER);
        device.setModel(Build.MODEL);
    }

    /**
     * Does nothing unless isMQEnabled is true. The telephony line number is preferred, and
     * deviceMsisdn is the fallback when that number is empty. The mct_is_record_device_mdn
     * resource then decides whether that number or "na" is stored, and the IMEI is set in both
     * cases. A SecurityException from missing permissions is logged through a new LogImpl, since
     * this static method has no mLog, and the account may be left partly filled.
     */
    public static void populate(Context context, Account account, String deviceMsisdn,
                                boolean isMQEnabled) {
        if (isMQEnabled) {
            try {
                TelephonyManager telephonyManager
                        = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (account != null && telephonyManager != null) {
                    String msisdn = telephonyManager.getLine1Number();
                    if (TextUtils.isEmpty(msisdn) && !TextUtils.isEmpty(deviceMsisdn)) {
                        msisdn = deviceMsisdn;
                    }
                    msisdn = context.getResources().getBoolean(R.bool.mct_is_record_device_mdn) ?
                            msisdn : "na";
                    account.setMSISDN(msisdn);
                    account.setIMEI(MctUtils.getDeviceIMEI(context));
                }
            } catch (SecurityException ex){
                // Required permissions has not been granted for this app
                new LogImpl().i("DataCollectionHandler.populate", "Required permissions for Android M", ex);
            }
        }
    }

    public static String getAppSessionID() {
        return appSessionID;
    }

    /**
     * This instance setter and the static setApplicationTransferSessionID both write the same
     * static field, so every instance sees a change.
     */
    protected void setAppSessionID(String appSessionID) {
        DataCollectorHandler.appSessionID = appSessionID;
    }

    public static void setApplicationTransferSessionID(String appSessionID) {
        DataCollectorHandler.appSessionID = appSessionID;
    }

    /**
     * Copies the target's timeline value onto the source; skipped when either side has no
     * application.
     */
    private void normalizeTimeline() {
        if (source.getApplication() == null || target.getApplication() == null) {
            return;
        }
        int targetTimeline = target.getApplication().getTimeLine();
        source.getApplication().setTimeLine(targetTimeline);
    }

    /**
     * Source feedback is always cleared; target feedback is kept only when isFeedbackSet reports
     * that it was set.
     */
    private void normalizeFeedback() {
        source.getFeedback().clear();
        if (!target.getFeedback().isFeedbackSet()) {
            target.getFeedback().clear();
        }
    }

    private void resetDataCollection(Base dataCollection) {
        if (dataCollection != null) {
            dataCollection.clear();
        }
    }

    /**
     * Stores page data under tableName and all interactions under tableNameInteraction, so both
     * keys are present even when there are no pages.
     */
    void addMdiPages(HashMap<String, List<Map<String, String>>> mapToUpload,
                     Pages pages,
                     String tableName,
                     String tableNameInteraction) {
        final List<Map<String, String>> pagesList = new ArrayList<Map<String, String>>();
        final List<Map<String, String>> interactionsList = new ArrayList<Map<String, String>>();
        addMdiPages(pagesList, interactionsList, pages);
        mapToUpload.put(tableName, pagesList);
        mapToUpload.put(tableNameInteraction, interactionsList);
    }

    /**
     * Appends each page's data, then that page's interactions, in the iteration order of the map
     * returned by getPages.
     */
    void addMdiPages(List<Map<String, String>> pages,
                     List<Map<String, String>> interactions,
                     Pages mdiPages) {
        for (Map.Entry<String, Page> page : mdiPages.getPages().entrySet()) {
            pages.add(page.getValue().getData());
            for (PageInteraction interaction : page.getValue().getInteractions()) {
                interactions.add(interaction.getData());
            }
        }
    }

    /**
     * Same flattening as addNps for a single NPValues; a null value list gives an empty list.
     */
    List<Map<String, String>> addMdiNps(NPValues pceNpValues) {
        final List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
        List<NPValue> values = pceNpValues.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                temp.add(values.get(i).getData());
            }
        }
        return temp;
    }

    /**
     * Stamps the collection with opco, the current static session id (which stays null until
     * something sets it) and origin "target". It then queues events under PCEAdditional, PCEPages
     * and PCEPageInteractions, with blank values turned into "0", and finally clears the
     * collection. This path sends no broadcast.
     */
    public void uploadPceDataCollection(PCEDataCollection pceDataCollection) {
        pceDataCollection.setOpCo(opco);
        pceDataCollection.setSessionId(appSessionID);
        pceDataCollection.setOrigin("target");
        Event dcEvent;

        final HashMap<String, List<Map<String, String>>> mapToUpload = new HashMap<>();
        final List<Map<String, String>> pceAdditionalMapList = addMdiNps(
                pceDataCollection.getPceNpValues());

        mapToUpload.put("PCEAdditional", pceAdditionalMapList);
        addMdiPages(mapToUpload,
                pceDataCollection.getPcePages(),
                "PCEPages",
                "PCEPageInteractions");

        for (Map.Entry<String, List<Map<String, String>>> npValuesItem : mapToUpload.entrySet()) {
            for (Map<String, String> mapItem : npValuesItem.getValue()) {
                updateEmptyStrings(mapItem);
                dcEvent = new Event(npValuesItem.getKey(), mapItem);
                mInstrumentationManager.addEvent(dcEvent);
                mLog.d(TAG, "Uploading : PCE analytics : " + npValuesItem.getKey() + " -> " + mapItem);
            }
        }
        resetDataCollection(pceDataCollection);
    }
}
