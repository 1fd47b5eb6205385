/*
 * Loads an optional properties file of override values, but only when the app is debuggable and
 * the file exists under external storage, under phone storage, or at the bare given name. The
 * constructor finds and loads the file once. After that, the getters return a value from the file
 * when one is present, and otherwise the caller's default (getValue returns null instead). When no
 * file was loaded, debugProps stays null and every getter returns its default. The public key
 * constants name the properties that callers look up.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.minonia.storage.HandsetStorageDetectionReason;
import com.minonia.storage.Storage;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;

import java.io.FileInputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.commons.io.IOUtils;

@Singleton
public class DebugProperties {

    private static final String LOG_TAG = "DebugProperties";

    public static final String SNCCONFIG_ADDRESS_OVERRIDE = "sncconfig.url";
    public static final String UPGRADE_ADDRESS_OVERRIDE = "upgrade.url";
    public static final String ENRICHMENT_HEADER_VALUE = "fake.msisdn";
    public static final String LOG_TO_LOGCAT = "log.to.logcat";
    public static final String LOCAL_SNC_CONFIG = "local.snc.config";
    public static final String BACKUP_REPEAT_INTERVAL_MINS = "backup.repeat.interval.mins";
    public static final String BACKUP_DONT_START_IN_MINS = "backup.dont.start.in.mins";
    public static final String FORCE_NEED_TO_BE_DEFAULT_SMS_APP = "force.need.to.be.default.sms.app";
    public static final String MIN_CHUNK_SIZE_KB = "min.chunk.size.kb";
    public static final String MAX_CHUNK_SIZE_KB = "max.chunk.size.kb";
    public static final String DISABLE_GZIP = "disable.gzip";
    public static final String FORCE_CONFIG_UPDATE_WITH_VERSION = "force.config.update.with.version";
    public static final String UPLOAD_THREAD_COUNT = "upload.thread.count";
    public static final String TRUST_ALL_CERTIFICATES = "trust.all.certificates";
    public static final String MCC_OVERRIDE = "fake.mcc";
    public static final String ENABLE_MCT_NETWORK_VALIDATION = "enable.mct.network.validation";
    public static final String MARSHMALLOW_SUPPORT_ENABLED = "marshmallow.support.enabled";

    private final FileFactory mFileFactory;
    private final FileInputStreamFactory mFileInputStreamFactory;
    private Properties debugProps = null;
    private final Storage mStorage;

    @Inject
    public DebugProperties(Context context, FileFactory fileFactory,
            FileInputStreamFactory fileInputStreamFactory,
            @Named("applicationDebugFile") String propsFile, Storage storage, final ToastFactory toastFactory) {
        super();
        mFileFactory=fileFactory;
        mFileInputStreamFactory = fileInputStreamFactory;

        mStorage = storage;
        // Non-debuggable builds return here without touching storage, which leaves debugProps
        // null.
        if (!isDebuggable(context)) {
            return;
        }
        try {
            String path = getPathToFile(propsFile);
            if (mFileFactory.newFile(path).exists()) {
                // The toast is posted to the main looper because the constructor may run on any
                // thread. It is shown as soon as the file exists, whether or not the load then
                // succeeds.
                Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        toastFactory.newToast("Debug configuration found on device - properties may be overwritten!!!", Toast.LENGTH_LONG).show();
                    }
                });
                loadDebugProperties(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo counts as not debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getPathToFile(String propsFile) {
        String rootFilePath = null;

        // External storage is used when mounted, otherwise phone storage; if neither gives a root,
        // the bare name is returned. Example: root /sdcard and name x.properties give
        // /sdcard/x.properties.
        if (Environment.MEDIA_MOUNTED.equals(mStorage.getExternalStorageState(LOG_TAG,
              HandsetStorageDetectionReason.READ_ONLY_ACCESS))) {
            rootFilePath = mStorage.getExternalStorageRoot(LOG_TAG,
                  HandsetStorageDetectionReason.READ_ONLY_ACCESS).getAbsolutePath();
        } else if (mStorage.getPhoneStorageRoot(LOG_TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS) != null) {
            rootFilePath = mStorage.getPhoneStorageRoot(LOG_TAG, HandsetStorageDetectionReason.READ_ONLY_ACCESS).getAbsolutePath();
        }
        return rootFilePath != null ? rootFilePath + "/" + propsFile : propsFile;
    }

    private boolean loadDebugProperties(final String debugFilepath) {
        // debugProps is created before loading, so a failed load leaves an empty or partly filled
        // set rather than null, and getters then fall back to defaults only for missing keys.
        debugProps = new Properties();
        FileInputStream fis = null;
        try {
            fis = mFileInputStreamFactory.newFileInputStream(debugFilepath);
            debugProps.load(fis);
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on both paths; when opening failed, fis is still null, and closeQuietly ignores
            // a null stream.
            IOUtils.closeQuietly(fis);
        }
        return true;
    }

    public String getOverrideValue(final String key, String defaultVal) {
        String value = defaultVal;
        if (debugProps != null) {
            value = debugProps.getProperty(key);
            // A key that is present with an empty value is treated like a missing key.
            if (TextUtils.isEmpty(value)) {
                value = defaultVal;
            }
        }
        return value;
    }
    
    public int getIntegerOverrideValue(final String key, int defaultVal, int multiplyFactor) {
        int value = defaultVal;
        if (debugProps != null) {
            String property = debugProps.getProperty(key);
            if (!TextUtils.isEmpty(property)) {
                // Example: value 5 with factor 60 yields 300. Text that is not an integer makes
                // parseInt throw NumberFormatException to the caller, and the product wraps on int
                // overflow.
                value = Integer.parseInt(property) * multiplyFactor;
            }
        }
        return value;
    }
    public int getIntegerOverrideValue(final String key, int defaultVal) {
         return getIntegerOverrideValue(key, defaultVal, 1);
    }

    public String getValue(final String key) {
        String value = null;
        if (debugProps != null) {
            // Unlike the other getters, this returns an empty value as it is, and a missing key
            // gives null.
            value = debugProps.getProperty(key);
        }
        return value;
    }

    public boolean getBooleanOverrideValue(final String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (debugProps != null) {
            String property = debugProps.getProperty(key);
            if (!TextUtils.isEmpty(property)) {
                // Only "true", in any letter case, gives true; other text such as yes or 1 gives
                // false.
                value = Boolean.parseBoolean(property);
            }
        }
        return value;
    }
}
