/*
 * Turns insurance-flow events and errors into calls on the shared MdiDataCollectionBroadcast.
 * Callers get the singleton, take a fresh map from getDCLoggingMap that already holds the session
 * id, add their own keys, and pass the map to one of the two event methods. Errors are packed into
 * a separate three-key map instead.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;

import java.util.HashMap;

/**
 * Data collection of the insurance flow: each report goes out as an MDI data-collection
 * broadcast.
 */
public class DcUtils {

    private static DcUtils sInstance;

    private final MdiDataCollectionBroadcast mBroadcast;

    private DcUtils(Context context) {
        mBroadcast = MdiDataCollectionBroadcast.getInstance(context);
    }

    /**
     * Synchronized lazy singleton built from the application context rather than the caller's;
     * after the first call, the context argument is ignored.
     */
    public static synchronized DcUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DcUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A new map for one report, holding the flow's session id.
     */
    public HashMap<String, String> getDCLoggingMap() {
        HashMap<String, String> map = new HashMap<>();
        // Read at each call, so a map taken before the session id exists carries null under this
        // key.
        map.put("ins_session_id", BaseDeviceInsuranceContext.getSession_id());
        return map;
    }

    public void logReportingDetails(String event, HashMap<String, String> details) {
        mBroadcast.recordAppEvents(event, "NIL", details);
    }

    public void logReportingAppUsageDetails(String event, HashMap<String, String> details) {
        mBroadcast.recordAppUsageEvent(event, "NIL", details);
    }

    public void logErrors(String errorCode, String errorMessage, String errorCategory) {
        HashMap<String, String> cause = new HashMap<>();
        cause.put("error_code", errorCode);
        cause.put("error_message", errorMessage);
        cause.put("error_category", errorCategory);
        mBroadcast.recordErrors(cause, "INS_ERROR_TABLE_DETAILS");
    }
}
