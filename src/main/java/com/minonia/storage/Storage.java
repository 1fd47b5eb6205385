/*
 * A thin facade over HandsetStorageHandler whose methods also take a tag naming the caller. The
 * state getters log the state together with the tag and reason; the root getters only pass the
 * reason on. The path helpers turn a null root into a null path. getApplicationStorageRootAbsPath
 * builds the app folder on the SD card, not on the phone storage.
 */
package com.minonia.storage;

import com.minonia.util.Log;

import java.io.File;

/**
 * The handset's storages as the application sees them: the phone storage and an external SD card.
 */
public class Storage {

    private static final String TAG = "Storage";

    private final Log mLog;
    private final HandsetStorageHandler mHandsetStorageHandler;

    public Storage(Log log, HandsetStorageHandler handsetStorageHandler) {
        mLog = log;
        mHandsetStorageHandler = handsetStorageHandler;
    }

    /** One of the android.os.Environment MEDIA_* states. */
    public String getPhoneStorageState(String tag, HandsetStorageDetectionReason reason) {
        String state = mHandsetStorageHandler.getPhoneStorageState();
        mLog.d(TAG, "%s: phone storage state=%s (%s)", tag, state, reason);
        return state;
    }

    /** One of the android.os.Environment MEDIA_* states. */
    public String getExternalStorageState(String tag, HandsetStorageDetectionReason reason) {
        // reason is only logged here; the handler's state lookup does not take it.
        String state = mHandsetStorageHandler.getExternalStorageState();
        mLog.d(TAG, "%s: external storage state=%s (%s)", tag, state, reason);
        return state;
    }

    /** Null when there is no usable phone storage. */
    public File getPhoneStorageRoot(String tag, HandsetStorageDetectionReason reason) {
        return mHandsetStorageHandler.getPhoneStorageRoot(reason);
    }

    /** Null when there is no usable external SD card. */
    public File getExternalStorageRoot(String tag, HandsetStorageDetectionReason reason) {
        return mHandsetStorageHandler.getExternalStorageRoot(reason);
    }

    public String getPhoneStorageRootAbsPath(String tag, HandsetStorageDetectionReason reason) {
        File root = getPhoneStorageRoot(tag, reason);
        return root == null ? null : root.getAbsolutePath();
    }

    public String getExternalStorageRootAbsPath(String tag, HandsetStorageDetectionReason reason) {
        File root = getExternalStorageRoot(tag, reason);
        return root == null ? null : root.getAbsolutePath();
    }

    /** The application's folder on the external SD card, or null without one. */
    public String getApplicationStorageRootAbsPath(String tag, HandsetStorageDetectionReason reason) {
        // Null when no usable card exists, because getApplicationFolder returns null for a null
        // root.
        return mHandsetStorageHandler.getApplicationFolder(getExternalStorageRoot(tag, reason));
    }

    public boolean supportsPhoneStorage(String tag, HandsetStorageDetectionReason reason) {
        // True only when the phone storage is mounted, or mounted read-only and READ_ONLY_ACCESS
        // is asked for.
        return getPhoneStorageRoot(tag, reason) != null;
    }
}
