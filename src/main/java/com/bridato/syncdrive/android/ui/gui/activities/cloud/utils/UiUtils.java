/*
 * Stateless static helpers that log an exception under the UiUtils tag, close the shared
 * processing dialog, read the chosen offer's id and format a timestamp. Each one delegates to
 * ProcessingDialog, BaseDeviceInsuranceContext or CloudUtils, so its result depends on their state
 * at the moment of the call.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud.utils;

import android.util.Log;

import com.bridato.syncdrive.android.buildClient.BaseDeviceInsuranceContext;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudUtils;
import com.bridato.syncdrive.android.ui.view.ProcessingDialog;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Helpers the insurance (MDI) module shares with the screens.
 */
public final class UiUtils {

    private static final String TAG = "UiUtils";

    private UiUtils() {
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, "Exception", e);
    }

    /**
     * Closes the app's "please wait" dialog, if one is showing.
     */
    public static void dismissProgressScreen() {
        ProcessingDialog.dismiss();
    }

    /**
     * The offerId of the insurance offer the user chose, or null.
     */
    public static String getSelectedInsuranceId() {
        JSONObject offer = BaseDeviceInsuranceContext.getCurrent_selected_offer();
        // Returns null in two cases: when no offer is selected, and when the offer has no offerId
        // key, through the null fallback of optString.
        return offer == null ? null : offer.optString("offerId", null);
    }

    /**
     * The current time for data collection: style 0 as Date.toString() gives it, any other style
     * as the cloud screens record it (date, time and zone offset).
     */
    public static String getTime(int uiStyle) {
        // The string concatenation calls Date.toString() on the calendar's current time. For
        // example, style 0 gives that default text, while style 1 or -1 takes the CloudUtils
        // format.
        return uiStyle == 0 ? "" + Calendar.getInstance().getTime() : CloudUtils.fromDatewithTimeZone();
    }
}
