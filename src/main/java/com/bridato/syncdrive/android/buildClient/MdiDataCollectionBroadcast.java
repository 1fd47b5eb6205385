/*
 * Collects the fields of one analytics event into a shared Bundle and sends them as a local
 * broadcast inside the app process. One instance, reached through getInstance, holds the Bundle.
 * Each public record method adds its event, cause and details entries through the private
 * recordDataCollection helpers. It then calls sendDataCollectionBraodcast with an action string
 * that tells receivers the kind of event. Sending adds a timestamp, broadcasts, and then empties
 * the Bundle, so fields from one call never reach the next.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.utils.UiUtils;

import java.util.Calendar;
import java.util.HashMap;

import minonia.com.mdilib.R;

/*
Class to handle all sorts of broadcasts for the MdiLib.
 */
public class MdiDataCollectionBroadcast implements IMdiDCConstants
{
    /**
     * Holds the key/value pairs of the event being built; the record helpers fill it and it is
     * replaced with an empty Bundle after each send.
     */
    protected Bundle dcExtras = new Bundle();
    Context mContext;
    /**
     * Integer resource read once at construction and passed to UiUtils.getTime when each event is
     * stamped; stays 0 if the instance was built without a usable Context.
     */
    int currentUiStyle;

    static MdiDataCollectionBroadcast mInstance;
    /**
     * Static, so an instance created later by getInstance shares the same manager with any older
     * reference still held elsewhere.
     */
    static LocalBroadcastManager mLocalBroadcastManager;

    /**
     * With a null Context, or one without resources, no field is set and mContext and the
     * broadcast manager stay null; such an instance still records fields but sends nothing.
     */
    private MdiDataCollectionBroadcast(Context context)
    {
        if (context != null && context.getResources() != null) {
            currentUiStyle = context.getResources().getInteger(R.integer.app_ui_style);
            mContext = context;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        }
    }

    public static MdiDataCollectionBroadcast getInstance(Context context)
    {
        // The manager check lets a later call with a valid Context replace an instance built from
        // a null one. Once the manager exists, later Context arguments are ignored and the first
        // instance is reused.
        if ((mInstance == null) || (mLocalBroadcastManager == null))
        {
            mInstance = new MdiDataCollectionBroadcast(context);
        }
        return mInstance;
    }

    private void recordDataCollection(String key, String value)
    {
        // Null or empty keys and values are dropped silently, so the broadcast just lacks that
        // entry; for example, a null pageId produces no cause_value.
        if (dcExtras != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
            dcExtras.putString(key, value);
    }

    private void recordDataCollectionLong(String key, long value)
    {
        // Only strictly positive values are stored; zero and negative longs are dropped.
        if (dcExtras != null && !TextUtils.isEmpty(key) && (value > 0))
            dcExtras.putLong(key, value);
    }

    private void recordDataCollection(String key, HashMap<String, String> value)
    {
        // A null or empty map is dropped like an empty string; a non-empty map is stored as a
        // Serializable under the key.
        if (dcExtras != null && !TextUtils.isEmpty(key) && value != null && value.size() > 0)
            dcExtras.putSerializable(key, value);
    }

    private Bundle getDcExtras()
    {
        return dcExtras;
    }

    private void sendDataCollectionBraodcast(String action)
    {
        // The timestamp is added just before sending, so every broadcast carries action_time_stamp
        // in addition to the caller's fields.
        recordEventTimeStamp();
        if(mLocalBroadcastManager != null) {
            Intent intent = new Intent(action);
            intent.putExtras(getDcExtras());
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        // Runs even when no broadcast manager exists, so the fields of an unsent event are
        // discarded instead of carrying over into the next one.
        if (dcExtras != null) {
            dcExtras.clear();
            dcExtras = new Bundle();
        }
    }

    public void recordPageInteraction(String pageId, int pageInteractionType)
    {
        recordDataCollection("cause_key", "page_id");
        recordDataCollection("cause_value", pageId);

        // Only 1 and 0 are mapped. Any other value still sends the broadcast, but it carries only
        // the cause entries and the timestamp, with no event key.
        if (pageInteractionType == 1) {
            recordDataCollection("event", "ENTER_PAGE");
            recordDataCollection("page_landing_time", getCurrentTimeStamp());
        } else if (pageInteractionType == 0) {
            recordDataCollection("event", "EXIT_PAGE");
            recordDataCollection("page_leaving_time", getCurrentTimeStamp());
        }
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.page.interaction");
    }

    public void recordPageInteraction(String event,  String details, HashMap<String, String> cause)
    {
        recordDataCollection("event", event);
        recordDataCollection("cause", cause);
        recordDataCollection("details", details);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.page.interaction");
    }

    private String getCurrentTimeStamp()
    {
        // Yields the current Date's default toString text in the device's time zone, not a numeric
        // epoch value.
        return "" + Calendar.getInstance().getTime();
    }

    public void recordInsuranceAppLaunch(String event, String cause, String details, String causeKey, String causeValue) {
        recordDataCollection("event", event);
        recordDataCollection("cause", cause);
        recordDataCollection("details", details);
        recordDataCollection("cause_key", causeKey);
        recordDataCollection("cause_value", causeValue);

        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.launch");
    }

    public void recordInsuranceAppExited(String event, String cause, String details, String causeKey, String causeValue) {
        recordDataCollection("event", event);
        recordDataCollection("cause", cause);
        recordDataCollection("details", details);
        recordDataCollection("cause_key", causeKey);
        recordDataCollection("cause_value", causeValue);

        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.launch");
    }

    public void recordErrors (String cause, String details) {
        recordDataCollection("event", "INS_EROR_CODE");
        recordDataCollection("cause", cause);
        recordDataCollection("details", details);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.error");
    }

    public void recordErrors (HashMap<String, String> cause, String details) {

        // Adds error_timestamp to the caller's own map before it is recorded, so the caller sees
        // that entry afterwards; with a null map only the event and details are sent.
        if (cause != null)
            cause.put("error_timestamp", "" + getCurrentTimeStamp());

        recordDataCollection("event", "INS_EROR_CODE");
        recordDataCollection("cause", cause);
        recordDataCollection("details", details);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.error");
    }

    public void recordAppEvents(String dcEventsEvent, String dcEventsCause, String dcKeyDetails, String causeKeyPageId, String pageId) {
        recordDataCollection("event", dcEventsEvent);
        recordDataCollection("cause", dcEventsCause);
        recordDataCollection("details", dcKeyDetails);
        recordDataCollection("cause_key", causeKeyPageId);
        recordDataCollection("cause_value", pageId);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.events");
    }

    public void recordAppEvents(String dcEventsEvent, String dcEventsDetails, HashMap<String, String> dcEventsCause)
    {
        recordDataCollection("event", dcEventsEvent);
        recordDataCollection("cause", dcEventsCause);
        recordDataCollection("details", dcEventsDetails);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.events");
    }

    /**
     * Supplies the timestamp put on every broadcast, formatted by UiUtils.getTime for the UI style
     * read at construction.
     */
    private void recordEventTimeStamp ()
    {
        recordDataCollection("action_time_stamp", UiUtils.getTime(currentUiStyle));
    }

    /**
     * To record launch related details.
     * @param dcLaunchEvent the event name
     * @param dcLaunchDetails the event details
     * @param dcLaunchCause the cause values of the event
     */
    public void recordAppLaunchEvents(String dcLaunchEvent, String dcLaunchDetails,  HashMap<String, String> dcLaunchCause)
    {
        recordDataCollection("event", dcLaunchEvent);
        recordDataCollection("cause", dcLaunchCause);
        recordDataCollection("details", dcLaunchDetails);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.launch");
    }


    public void recordAppUsageEvent(String dcUsageEvent, String dcUsageDetails,  HashMap<String, String> dcUsageCause)
    {
        recordDataCollection("event", dcUsageEvent);
        recordDataCollection("cause", dcUsageCause);
        recordDataCollection("details", dcUsageDetails);
        sendDataCollectionBraodcast("minonia.com.mdilib.dc.app.usage");
    }
    public void recordPageInteraction(String pageId, String pageInteractionType) {

        HashMap<String, String> pageIdPageEventMap = new HashMap<>();
        pageIdPageEventMap.put("page_id", pageId);
        // pageInteractionType must be non-null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so "enter_page" also adds page_landing_time, and the value is passed on
        // unchanged as the event name. Any other value sends a map holding only page_id.
        if (pageInteractionType.equalsIgnoreCase("ENTER_PAGE")) {
            pageIdPageEventMap.put("page_landing_time", getCurrentTimeStamp());
        } else if (pageInteractionType.equalsIgnoreCase("EXIT_PAGE")) {
            pageIdPageEventMap.put("page_leaving_time", getCurrentTimeStamp());
        }
        // Goes through the three-argument overload, so this variant is sent as a page.interaction
        // broadcast, with the page fields nested in the cause map and details fixed to NIL.
        recordPageInteraction(pageInteractionType, "NIL", pageIdPageEventMap);
    }
}
