/*
 * Holds the launcher's data-collection checks. dcHotspotValidation only writes one debug line to
 * the SDK log, and does nothing when that log is still null because Mct.init has not yet run.
 */
package com.minonia.mct.android.ui.launcher.dc;

import com.minonia.mct.sdk.Mct;
import com.minonia.util.Log;

/**
 * Data-collection checks of the launcher.
 */
public final class DataCollectionUtils {

    private static final String TAG = "DataCollectionUtils";

    private DataCollectionUtils() {
    }

    /**
     * Called before a merged data collection is uploaded; the collection carries no hotspot
     * value to correct, so the check is only logged.
     */
    public static void dcHotspotValidation() {
        Log log = Mct.getInstance().getLog();
        if (log != null) {
            log.d(TAG, "dcHotspotValidation");
        }
    }
}
