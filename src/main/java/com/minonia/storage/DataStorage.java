/*
 * Works out where the app keeps cached downloads and config files. getCacheDirectory picks a root
 * in order of preference: the app folder on the external SD card when public files are set to go
 * there, else the app folder on the phone storage, else the app's internal cache folder. It then
 * appends the download folder and "cache". resetCachePaths and resetConfigPaths store the resolved
 * files in fields, and the clean methods delete folder contents depth first.
 */
package com.minonia.storage;

import android.content.Context;

import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.factory.StatFsFactory;
import com.minonia.util.Log;

import java.io.File;

/**
 * The application's own folders: its folder on the phone storage (or on the external SD card when
 * public files go there), with cache and temp folders, and the paths of its config files.
 */
public class DataStorage {

    private static final String TAG = "DataStorage";
    private static final String APP_FOLDER = "/Android/data/";
    private static final String CACHE_FOLDER = "cache";
    private static final String TEMP_FOLDER = "temp";

    /** Set once the application has started in this process. */
    public boolean isAppAlive;

    private final Log mLog;
    private final Context mContext;
    private final Storage mStorage;
    private final FileFactory mFileFactory;
    private final String mClientConfigName;
    private final String mCarrierName;
    private final String mSncConfigName;
    /**
     * Off by default, so the SD card is not consulted until setPublicFilesOnExternalSdCard(true)
     * is called.
     */
    private boolean mPublicFilesOnExternalSdCard;
    private File mCacheDirectory;
    private File mClientConfigFile;
    private File mCarrierFile;
    private File mSncConfigFile;

    public DataStorage(Log log, Context context, Storage storage, StatFsFactory statFsFactory,
            FileFactory fileFactory, FileOutputStreamFactory fileOutputStreamFactory,
            CustomFileInputStreamFactory customFileInputStreamFactory, String clientConfigName,
            String carrierName, String sncConfigName) {
        mLog = log;
        mContext = context;
        mStorage = storage;
        mFileFactory = fileFactory;
        mClientConfigName = clientConfigName;
        mCarrierName = carrierName;
        mSncConfigName = sncConfigName;
    }

    public void setPublicFilesOnExternalSdCard(boolean onExternalSdCard) {
        mPublicFilesOnExternalSdCard = onExternalSdCard;
    }

    public boolean isExternalStorageConnected(String tag, HandsetStorageDetectionReason reason) {
        return mStorage.getExternalStorageRoot(tag, reason) != null;
    }

    /** The application's folder on the phone storage, or null without one. */
    public String generateApplicationStoragePathOnExternalFromPhone(String tag,
            HandsetStorageDetectionReason reason) {
        String phoneRoot = mStorage.getPhoneStorageRootAbsPath(tag, reason);
        // For example, phone root /storage/emulated/0 and package com.example.app give
        // /storage/emulated/0/Android/data/com.example.app.
        return phoneRoot == null ? null : phoneRoot + APP_FOLDER + mContext.getPackageName();
    }

    /** The cache folder under the download folder of the application's storage folder. */
    public File getCacheDirectory(String tag, String downloadFolder) {
        String appFolder = null;
        if (mPublicFilesOnExternalSdCard) {
            appFolder = mStorage.getApplicationStorageRootAbsPath(tag,
                    HandsetStorageDetectionReason.READ_WRITE_ACCESS);
        }
        // Reached when the SD card is not used or has no usable app folder; READ_WRITE_ACCESS also
        // rules out storage mounted read-only.
        if (appFolder == null) {
            appFolder = generateApplicationStoragePathOnExternalFromPhone(tag,
                    HandsetStorageDetectionReason.READ_WRITE_ACCESS);
        }
        if (appFolder == null) {
            // The last resort, so some root is always chosen.
            appFolder = mContext.getCacheDir().getAbsolutePath();
        }
        // For example, root R with download folder dl gives R/dl/cache; the folder is not created
        // here.
        return mFileFactory.newFile(appFolder + "/" + downloadFolder + "/" + CACHE_FOLDER);
    }

    public void resetCachePaths(String tag, boolean createFolders, String downloadFolder) {
        mCacheDirectory = getCacheDirectory(tag, downloadFolder);
        mLog.d(TAG, "%s: cache folder %s", tag, mCacheDirectory);
        // mkdirs also creates missing parents; a failure is only logged and mCacheDirectory stays
        // set to the path.
        if (createFolders && !mCacheDirectory.isDirectory() && !mCacheDirectory.mkdirs()) {
            mLog.w(TAG, "%s: can't create %s", tag, mCacheDirectory);
        }
    }

    public void resetConfigPaths(Context context) {
        File filesDir = context.getFilesDir();
        // Builds paths only; the files are neither created nor read here.
        mClientConfigFile = new File(filesDir, mClientConfigName);
        mCarrierFile = new File(filesDir, mCarrierName);
        mSncConfigFile = new File(filesDir, mSncConfigName);
    }

    /** Deletes everything inside the cache folder, keeping the folder. */
    public void cleanCacheDirectory(File cacheDirectory) {
        deleteContents(cacheDirectory);
    }

    /** Deletes the temp folder inside the cache folder. */
    public void cleanTempDirectory(String tag, String downloadFolder) {
        // Resolves the cache folder again from the current settings instead of using
        // mCacheDirectory, so it matches what getCacheDirectory returns now.
        File temp = new File(getCacheDirectory(tag, downloadFolder), TEMP_FOLDER);
        deleteContents(temp);
        temp.delete();
    }

    private void deleteContents(File folder) {
        // A null folder, a missing folder or a plain file all give null entries, so nothing is
        // deleted.
        File[] entries = folder == null ? null : folder.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            // Depth first: a folder's contents go before the folder itself, since a non-empty
            // directory cannot be deleted; for a plain file the recursive call does nothing.
            deleteContents(entry);
            if (!entry.delete()) {
                mLog.d(TAG, "can't delete %s", entry);
            }
        }
    }
}
