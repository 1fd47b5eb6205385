/*
 * Gathers static helpers for time, device traits, app identity and storage; none of them keep
 * state, and the private constructor prevents instances.
 */
package com.minonia.mct.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.File;

import com.minonia.mct.sdk.R;

/**
 * Static helpers of the transfer SDK.
 */
public final class MctUtils {

    private MctUtils() {
    }

    /** Milliseconds of a monotonic clock, for measuring durations. */
    public static long currMillis() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // differences stay valid across both.
        return SystemClock.elapsedRealtime();
    }

    /** Milliseconds passed since {@code since}, a value of {@link #currMillis()}. */
    public static long elapsedMillis(long since) {
        // With since taken at 1500 ms after boot and the clock now at 4000 ms, the result is 2500.
        return currMillis() - since;
    }

    /** True when the app targets the given SDK level or a later one. */
    public static boolean isTargetSDK_this(int sdkLevel, Context context) {
        // Reads the manifest's target level, not the API level of the device the app runs on.
        return context.getApplicationInfo().targetSdkVersion >= sdkLevel;
    }

    /** True when the transfer SDK runs as an app of its own (R.bool.mct_standalone). */
    public static boolean isStandaloneApp(Context context) {
        return context.getResources().getBoolean(R.bool.mct_standalone);
    }

    /** True on a device whose screen is large or extra large. */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size-class bits, whose values rise in the order small, normal,
        // large, xlarge.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The application's label, as the launcher shows it. */
    public static String getAppsLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The device's IMEI; throws SecurityException without READ_PHONE_STATE. */
    public static String getDeviceIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is not available.
        return telephonyManager == null ? null : telephonyManager.getImei();
    }

    /** The storage root that received content is written to. */
    public static File getDestination(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    /** Bytes free for this application on the file system holding {@code file}. */
    public static long getAvailableSpace(File file) {
        // Counts only the bytes this process may use, which can be fewer than the free bytes.
        return file.getUsableSpace();
    }
}
