/*
 * Sends transfer progress as a broadcast with a fixed action, so any receiver registered for it
 * can follow a transfer. The status is always set, while category and message may be null. The
 * four counters are added only when the category is found in the restore details, so receivers
 * must treat them as optional.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;
import android.content.Intent;

import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;

/**
 * Tells listeners outside the app's screens how the content transfer goes: a status code, and for
 * a restore in progress the counts and bytes of the current category.
 */
public final class MctUpdateBroadcast {

    public static final String ACTION_MCT_UPDATE =
            "com.bridato.syncdrive.android.model.p2p.contenttransfer.MCT_UPDATE";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TOTAL_FILES = "totalFiles";
    public static final String EXTRA_COMPLETED_FILES = "completedFiles";
    public static final String EXTRA_TOTAL_BYTES = "totalBytes";
    public static final String EXTRA_COMPLETED_BYTES = "completedBytes";

    private MctUpdateBroadcast() {
    }

    public static void broadcastUpdate(Context context, int status) {
        // Status-only update: with no restore details, no counters are attached.
        broadcastUpdate(context, status, null, null, null);
    }

    public static void broadcastUpdate(Context context, int status, RestoreDetails restoreDetails,
                                       String category, String message) {
        Intent intent = new Intent(ACTION_MCT_UPDATE);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_CATEGORY, category);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Counters need both restoreDetails and category; a null result from getCategory also
        // leaves them out.
        ItemCategory itemCategory = (restoreDetails == null || category == null)
                ? null : restoreDetails.getCategory(category);
        if (itemCategory != null) {
            intent.putExtra(EXTRA_TOTAL_FILES, itemCategory.getTotalFiles());
            intent.putExtra(EXTRA_COMPLETED_FILES, itemCategory.getCompletedFiles());
            intent.putExtra(EXTRA_TOTAL_BYTES, itemCategory.getTotalBytes());
            intent.putExtra(EXTRA_COMPLETED_BYTES, itemCategory.getCompletedBytes());
        }
        // An implicit broadcast with no target package, so every receiver registered for the
        // action gets it.
        context.sendBroadcast(intent);
    }
}
