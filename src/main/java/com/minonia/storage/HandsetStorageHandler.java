/*
 * Answers storage questions from two sources: the Environment wrapper gives the phone storage's
 * state and root, and the app's external files folders from Context are used to find an SD card.
 * findExternalStorage takes the first non-null secondary entry and cuts its path at /Android/data/
 * to get the card's root. isUsable then decides from the mount state whether a root serves the
 * given reason. When the read-only check is on, a write request also probes the card with
 * canWrite.
 */
package com.minonia.storage;

import android.content.Context;

import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

import java.io.File;

/**
 * Finds the handset's storages: the phone storage (primary shared storage) and an external SD card
 * (a secondary shared storage), each with its mount state.
 */
public class HandsetStorageHandler {

    private static final String TAG = "HandsetStorageHandler";
    private static final String APP_FOLDER = "/Android/data/";

    private final Log mLog;
    private final Context mContext;
    private final boolean mReadOnlySecondaryStorageCheck;
    private final FileFactory mFileFactory;
    private final Environment mEnvironment;

    public HandsetStorageHandler(Log log, Context context, boolean readOnlySecondaryStorageCheck,
            FileFactory fileFactory, Environment environment) {
        mLog = log;
        mContext = context;
        mReadOnlySecondaryStorageCheck = readOnlySecondaryStorageCheck;
        mFileFactory = fileFactory;
        mEnvironment = environment;
    }

    public String getPhoneStorageState() {
        return mEnvironment.getExternalStorageState();
    }

    public File getPhoneStorageRoot(HandsetStorageDetectionReason reason) {
        File root = mEnvironment.getExternalStorageDirectory();
        // Null when the phone storage is not mounted, or is mounted read-only while write access
        // is asked for.
        return (root != null && isUsable(getPhoneStorageState(), reason)) ? root : null;
    }

    public String getExternalStorageState() {
        File root = findExternalStorage();
        // No card found is reported as MEDIA_REMOVED, so callers always get a state string.
        return root == null ? android.os.Environment.MEDIA_REMOVED : mEnvironment.getExternalStorageState(root);
    }

    public File getExternalStorageRoot(HandsetStorageDetectionReason reason) {
        File root = findExternalStorage();
        if (root == null || !isUsable(mEnvironment.getExternalStorageState(root), reason)) {
            return null;
        }
        // Some cards report mounted while refusing writes
        if (mReadOnlySecondaryStorageCheck && reason == HandsetStorageDetectionReason.READ_WRITE_ACCESS
                && !root.canWrite()) {
            mLog.d(TAG, "external storage %s is read only", root);
            return null;
        }
        return root;
    }

    /** The application's own folder on the given storage root. */
    public String getApplicationFolder(File root) {
        return root == null ? null : root.getAbsolutePath() + APP_FOLDER + mContext.getPackageName();
    }

    private boolean isUsable(String state, HandsetStorageDetectionReason reason) {
        return android.os.Environment.MEDIA_MOUNTED.equals(state)
                || (reason == HandsetStorageDetectionReason.READ_ONLY_ACCESS
                && android.os.Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    /** The root of the first secondary storage the app has a files folder on, or null. */
    private File findExternalStorage() {
        File[] appDirs = mContext.getExternalFilesDirs(null);
        // Starts at 1 because index 0 of getExternalFilesDirs is the primary storage, the phone
        // storage here; null entries are storages not currently available.
        for (int i = 1; appDirs != null && i < appDirs.length; i++) {
            if (appDirs[i] != null) {
                String path = appDirs[i].getAbsolutePath();
                int appFolder = path.indexOf(APP_FOLDER);
                // For example, /storage/card/Android/data/pkg/files gives /storage/card; a path
                // without /Android/data/ is used whole.
                return mFileFactory.newFile(appFolder > 0 ? path.substring(0, appFolder) : path);
            }
        }
        return null;
    }
}
