/*
 * Permission groups evaluated once at class load from the running API level. PermissionManager
 * checks the contacts, messages and call-log groups, and PERMISSIONS_ALL joins the mandatory and
 * optional groups.
 */
package com.bridato.syncdrive.android.model.permission;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions the app asks for. Without the mandatory ones it cannot run; each optional
 * one only unlocks a content category or the QR code scanner. Above API 29 storage comes from the
 * all-files access setting instead of a permission.
 */
public final class PermissionConstant {

    /**
     * SDK_INT > Q means API 30 and up, where only READ_PHONE_STATE is mandatory; below that, the
     * two storage permissions join it.
     */
    public static final String[] PERMISSIONS_MANDATORY = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            ? new String[]{Manifest.permission.READ_PHONE_STATE}
            : new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

    public static final String[] PERMISSIONS_MESSAGES = {Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS};

    public static final String[] PERMISSIONS_CALL_LOGS = {Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG};

    /**
     * Repeats the contacts, messages and call-log groups and adds calendar and camera, which have
     * no group of their own here.
     */
    public static final String[] PERMISSIONS_OPTIONAL = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA};

    /**
     * Mandatory first, then optional: 11 entries on API 30 and up, 13 below.
     */
    public static final String[] PERMISSIONS_ALL = concat(PERMISSIONS_MANDATORY, PERMISSIONS_OPTIONAL);

    private PermissionConstant() {
    }

    /**
     * Copies both arrays into a new one of the summed length, keeping order and duplicates.
     */
    private static String[] concat(String[] first, String[] second) {
        String[] all = new String[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
