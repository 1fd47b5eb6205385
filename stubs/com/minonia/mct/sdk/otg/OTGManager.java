/*
 * STAND-IN for the USB/OTG device layer (the vendor's OTG library, which can't be had).
 * The source side reports each category's scan status and publishes its export files here, for a
 * USB host to read. This stand-in has no USB host attached: it logs each status and publishes no
 * file; the target side imports files from a USB device, and with none attached nothing is imported.
 * The screens ask it for the attached USB device (from UsbManager: none under Robolectric) and
 * switch it into OTG mode for a device they found; with no device nothing switches on.
 */
package com.minonia.mct.sdk.otg;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OTGManager {

    private static final String TAG = "OTGManager";
    private static final int APPLE_VENDOR_ID = 0x05AC;

    private static OTGManager sInstance;

    private final List<Object> mSubscribers = new ArrayList<>();
    private UsbDevice mDevice;

    public static synchronized OTGManager getInstance(Context context, com.minonia.util.Log log, Object options) {
        if (sInstance == null) {
            sInstance = new OTGManager();
        }
        return sInstance;
    }

    public static OTGManager getInstance() {
        return getInstance(null, null, null);
    }

    public static synchronized boolean doesInstanceExist() {
        return sInstance != null;
    }

    /** The first USB device attached to this phone's host port, or null. */
    public static UsbDevice isOTGDevicePluggedIn(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || usbManager.getDeviceList().isEmpty()) {
            return null;
        }
        return usbManager.getDeviceList().values().iterator().next();
    }

    public static boolean isiOSDevice(UsbDevice device) {
        return device.getVendorId() == APPLE_VENDOR_ID;
    }

    public void deviceProbedAttached(UsbDevice device) {
        Log.d(TAG, "device attached: " + device.getDeviceName());
    }

    public void setOTGMode(UsbDevice device) {
        mDevice = device;
    }

    public boolean isOTGModeActive() {
        return mDevice != null;
    }

    public boolean isIosOTGModeActive() {
        return mDevice != null && isiOSDevice(mDevice);
    }

    /** The USB device OTG mode runs with, or null. */
    public UsbDevice getOTGModeDevice() {
        return mDevice;
    }

    /** Would copy the device's object with this id to targetFile; with no device, nothing is. */
    public boolean importFile(String deviceName, int objectId, String targetFile) {
        Log.d(TAG, "no USB device to import " + objectId + " from");
        return false;
    }

    public synchronized void subscribe(Object listener) {
        mSubscribers.add(listener);
    }

    public synchronized void unsubscribe(Object listener) {
        mSubscribers.remove(listener);
    }

    /** Would tell the USB host that the transfer started; there is no host here. */
    public void signalTransferStarted() {
        Log.d(TAG, "transfer started");
    }

    /** Would tell the USB host that the transfer ended; there is no host here. */
    public void signalTransferEnded() {
        Log.d(TAG, "transfer ended");
    }

    /** Would tell the USB host that the transfer cancelled; there is no host here. */
    public void signalTransferCancelled() {
        Log.d(TAG, "transfer cancelled");
    }

    /** Leaves OTG mode and drops the instance. */
    public void done() {
        synchronized (OTGManager.class) {
            mDevice = null;
            mSubscribers.clear();
            sInstance = null;
        }
    }

    /** Would remove the folders the USB host read from; this stand-in never makes them. */
    public static void removeSourceResponderFolders() {
        Log.d(TAG, "no source responder folders");
    }

    /** Would remove the iOS backup copied over the cable; this stand-in never makes one. */
    public static void removeIosOtgBackupFolders(boolean keepLatest) {
        Log.d(TAG, "no iOS backup folders");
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

    public static void OTGDataCollectorStatus(byte[] status) {
        status("datacollector", status);
    }

    public static void OTGSourceInfoStatus(byte[] status) {
        status("sourceinfo", status);
    }

    /** Would hand the file to the USB host under the given name; there is no host here. */
    public static void OTGMakeFileAvailable(File file, String name) throws IOException {
        Log.d(TAG, "no USB host to publish " + name + " (" + file.length() + " bytes)");
    }
}
