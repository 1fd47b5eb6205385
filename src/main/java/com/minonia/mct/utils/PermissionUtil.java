/*
 * Static helpers for Android runtime permissions: grouped permission arrays, a check that every
 * grant result was granted, and a self-check that passes at once below Android M. A single
 * process-wide lock lets callers run permission-request flows one at a time through lock and
 * unlock.
 */
package com.minonia.mct.utils;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECEIVE_MMS;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CALL_LOG;
import static android.Manifest.permission.WRITE_CONTACTS;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

public abstract class PermissionUtil {

    /**
     * All callers share this lock. unlock must come from the thread that holds it, because
     * ReentrantLock otherwise throws IllegalMonitorStateException, and each lock call needs a
     * matching unlock.
     */
    private static final ReentrantLock permissinActivityLock = new ReentrantLock();

    public static void lock(){
        permissinActivityLock.lock();
    }

    public static void unlock(){
        permissinActivityLock.unlock();
    }

    public interface PermissionConstants {

        @SuppressLint("InlinedApi")
        String[] PERMISSIONS_CONTACT = {READ_CONTACTS, WRITE_CONTACTS};

        @SuppressLint("InlinedApi")
        String[] PERMISSIONS_MESSAGE = {READ_SMS, RECEIVE_MMS,RECEIVE_SMS};

        @SuppressLint("InlinedApi")
        String[] PERMISSIONS_CALL_LOG = {READ_CALL_LOG, WRITE_CALL_LOG};

        @SuppressLint("InlinedApi")
        String[] PERMISSIONS_CALENDAR = {READ_CALENDAR, WRITE_CALENDAR};
    }


    /**
     * Returns false at the first result that is not PERMISSION_GRANTED. An empty list gives true.
     */
    public static boolean verifyPermissions(int... grantResults) {
     for (int permResult : grantResults) {
            if (permResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
     }
     return true;
    }


    public static boolean hasSelfPermission(Context context, String... permissions) {
        if (!isMNC()) {
            return true;
        }
        // Permissions are checked one by one only when the MctUtils target-SDK check for M passes.
        // Otherwise the method falls through to true.
        if (MctUtils.isTargetSDK_this(Build.VERSION_CODES.M, context)) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    public static boolean isMNC(){
    // True for the codename MNC or for any API level above LOLLIPOP_MR1 (22), which means Android
    // M and later.
    return (("MNC".equals(Build.VERSION.CODENAME)) || (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1));
    }
}
