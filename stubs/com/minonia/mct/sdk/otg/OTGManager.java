/*
 * STAND-IN for the USB/OTG device layer (the vendor's OTG library, which can't be had).
 * The source side reports each category's scan status and publishes its export files here, for a
 * USB host to read; the target side imports files from a USB device. This stand-in has no USB
 * host or device attached: it logs each status, publishes no file, and OTG mode is never active.
 */
package com.minonia.mct.sdk.otg;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class OTGManager {

    private static final String TAG = "OTGManager";
    private static OTGManager sInstance;

    /** The one instance; the arguments serve only the first call. */
    public static synchronized OTGManager getInstance(Context context, com.minonia.util.Log log, Object listener) {
        if (sInstance == null) {
            sInstance = new OTGManager();
        }
        return sInstance;
    }

    public static synchronized boolean doesInstanceExist() {
        return sInstance != null;
    }

    public boolean isOTGModeActive() {
        return false;
    }

    public boolean isIosOTGModeActive() {
        return false;
    }

    /** The attached USB device; there is none. */
    public UsbDevice getOTGModeDevice() {
        return null;
    }

    /** Would copy the device's object with this id to targetFile; with no device, nothing is. */
    public boolean importFile(String deviceName, int objectId, String targetFile) {
        Log.d(TAG, "no USB device to import " + objectId + " from");
        return false;
    }

    public static void OTGDataCollectorStatus(byte[] status) {
        status("datacollector", status);
    }

    private static void status(String channel, byte[] status) {
        Log.d(TAG, channel + " status: " + new String(status, StandardCharsets.UTF_8));
    }

    public static void OTGContactsStatus(byte[] status) {
        status("contacts", status);
    }

    public static void OTGMessagesStatus(byte[] status) {
        status("messages", status);
    }

    public static void OTGCallsStatus(byte[] status) {
        status("calls", status);
    }

    public static void OTGSettingsStatus(byte[] status) {
        status("settings", status);
    }

    public static void OTGAppShortcutsStatus(byte[] status) {
        status("appshortcuts", status);
    }

    public static void OTGStandardItemsStatus(byte[] status) {
        status("standard", status);
    }

    public static void OTGMediaItemsStatus(byte[] status) {
        status("media", status);
    }

    /** Would hand the file to the USB host under the given name; there is no host here. */
    public static void OTGMakeFileAvailable(File file, String name) throws IOException {
        Log.d(TAG, "no USB host to publish " + name + " (" + file.length() + " bytes)");
    }
}
