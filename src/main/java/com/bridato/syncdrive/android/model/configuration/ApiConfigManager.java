/*
 * Holds app-wide configuration state. At construction it reads a persisted crash flag to choose
 * the starting ApplicationState, decides whether public files go to the external SD card, clears
 * the cache on the first run, and resets cache and config paths. Afterwards it answers device
 * queries and queues a network-bound data upload through WorkManager. Both startup steps catch
 * every Throwable, so construction completes and errors only reach the log.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectionWorker;
import com.minonia.mct.utils.MctUtils;
import com.minonia.storage.DataStorage;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class ApiConfigManager {
    private static final String LOG_TAG = "config.ApiConfigManager";

    public ApplicationState getApplicationState() {
        return applicationState;
    }

    /**
     * Once the state is CRASHED it sticks: the call is refused and returns false, so ordinary
     * state updates cannot overwrite a crash recorded at startup. Only forceSetApplicationState
     * can leave CRASHED.
     */
    public boolean setApplicationState(ApplicationState applicationState) {
        if (this.applicationState != ApplicationState.CRASHED) {
            this.applicationState = applicationState;
            return true;
        } else {
            return false;
        }
    }

    public void forceSetApplicationState(ApplicationState applicationState) {
        this.applicationState = applicationState;
    }

    /**
     * Set by checkForCrash during construction. If reading the crash flag throws, the field stays
     * null because that failure is only logged.
     */
    private ApplicationState applicationState;

    public static final String NOT_FIRST_RUN = "not_first_run";

    public static final String TEMP_CLIENT_CONFIG_FILE = "clientconfig";
    public static final String TEMP_SNC_CONFIG_FILE = "sncconfig";
    public static final String TEMP_CARRIER_FILE = "carrier";
    private final Context mContext;
    private final Resources mResources;
    private final DataStorage mDataStorage;
    private final PreferencesEndPoint mPreferencesEndPoint;
    private final Log mLog;
    private final int mTargetSdkVersion;
    private final int mAndroidAPILevel = Build.VERSION.SDK_INT;

    private void checkForCrash() {
        try {
            // The crash flag is consumed here. After it reports CRASHED it is saved back as false,
            // so only the launch right after a crash sees it and the next launch starts RUNNING.
            if (mPreferencesEndPoint.getBooleanPreference("applicationCrashed")) {
                applicationState = ApplicationState.CRASHED;
                mPreferencesEndPoint.saveBooleanPreference("applicationCrashed", false);
            } else {
                applicationState = ApplicationState.RUNNING;
            }
        } catch (Throwable e) {
            mLog.e(LOG_TAG, "error checkForCrash", e);
        }
    }

    @Inject
    public ApiConfigManager(Context context, Resources resources, DataStorage dataStorage,
                            Storage storage, PreferencesEndPoint preferencesEndPoint,
                            Log log, @Named("targetSdkVersion")
                                    int targetSDKVersion) {
        mContext = context;
        mResources = resources;
        mDataStorage = dataStorage;
        mPreferencesEndPoint = preferencesEndPoint;
        mLog = log;
        mTargetSdkVersion = targetSDKVersion;
        // Runs before the storage work, so the application state is set even if the try block
        // below throws.
        checkForCrash();
        try {
            // Public files move to the external SD card only when phone storage is not mounted and
            // external storage is. For example, phone unmounted with the SD card mounted sets the
            // flag, while both mounted leaves it untouched.
            if (!Environment.MEDIA_MOUNTED.equals(
                    storage.getPhoneStorageState(LOG_TAG, HandsetStorageDetectionReason.READ_WRITE_ACCESS)) &&
                    Environment.MEDIA_MOUNTED.equals(storage.getExternalStorageState(LOG_TAG,
                            HandsetStorageDetectionReason.READ_WRITE_ACCESS))) {
                mDataStorage.setPublicFilesOnExternalSdCard(true);
            }
            // Do this only on the first run
            if (!mPreferencesEndPoint.getBooleanPreference("not_first_run")) {
                if (mDataStorage.isAppAlive) {
                    mDataStorage.cleanCacheDirectory(mDataStorage.getCacheDirectory(LOG_TAG, getDownloadFolder()));
                }
            }
            // Saved on every construction, so the cache cleanup above runs only while this flag
            // has never been stored.
            mPreferencesEndPoint.saveBooleanPreference("not_first_run", true);
            mDataStorage.resetCachePaths(LOG_TAG, false, getDownloadFolder());
            mDataStorage.resetConfigPaths(context);
        } catch (Throwable e) {
            mLog.e(LOG_TAG, "error constructing ApiConfigManager", e);
        }
    }

    /**
     * Return the Android API level.
     *
     * @return the Android API level of the device
     */
    public int getAndroidAPILevel() {
        return mAndroidAPILevel;
    }

    public boolean isTablet() {
        return MctUtils.isTablet(mContext);
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, which turns the
     * result into false. Otherwise the default true is returned.
     */
    public boolean isAppAlreadyInstalled(String packageName) {
        boolean installed = true;
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public String getDownloadFolder() {
        return "";
    }

    /**
     * Queues a single run of DataCollectionWorker, which WorkManager holds back until a network
     * connection exists. WorkManager is obtained from the application context rather than from
     * mContext.
     */
    public void pushDCworkerToUpload() {
        Constraints myConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest mUploadWorkRequest =
                new OneTimeWorkRequest.Builder(DataCollectionWorker.class)
                        .setConstraints(myConstraints)
                        .build();
        WorkManager
                .getInstance(mContext.getApplicationContext())
                .enqueue(mUploadWorkRequest);

    }

}
