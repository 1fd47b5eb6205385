/*
 * Helper contract for the transfer screens: the target folder and its free space, display text for
 * sizes and for an ETA given in milliseconds, and network details.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;

import java.io.File;

/**
 * Transfer helpers: where received content goes, free space, and text for sizes, ETA and the Wi-Fi
 * network; the device's IP address.
 */
public interface IMobileContentTransferUtils {

    File getDestination();

    String readableFileSize(long size);

    String getWifiShortName(Context context);

    String getIPAddress();

    long getAvailableSpace(File file);

    String formatEta(long milliseconds);
}
