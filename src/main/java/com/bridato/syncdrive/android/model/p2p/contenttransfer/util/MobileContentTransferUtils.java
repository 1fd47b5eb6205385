/*
 * Supplies helpers for a phone-to-phone content transfer: formatting sizes and remaining times for
 * display, finding the device's Wi-Fi state and IPv4 address, and reshaping per-category progress.
 * Progress moves between two shapes. TransferableCategory holds count, size and remaining bytes,
 * and ItemCategory holds totals plus completed files and bytes. The SMS, MMS and MMS-attachment
 * categories are folded into one "messages.sync" entry whenever either shape is built for display.
 * The injected Context backs the destination folder and string resources, and the injected Log
 * receives diagnostics. The class keeps no other mutable state, so its methods can be called in
 * any order.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bridato.syncdrive.android.launcher.R;
import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.utils.MctUtils;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.utilities.Utilities;
import com.minonia.storage.factory.FileFactory;
import com.minonia.util.Log;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.lang.StringUtils;

@Singleton
public class MobileContentTransferUtils implements IMobileContentTransferUtils {

    private static final String LOG_TAG =
            MobileContentTransferUtils.class.getSimpleName();

    /**
     * Used for the transfer destination and for resolving string resources in
     * calculateEtaForStopTransfer.
     */
    private final Context context;
    private final Log log;
    private final FileFactory mFileFactory;

    @Inject
    public MobileContentTransferUtils(Context context,
                                      Log log,
                                      FileFactory fileFactory) {
        this.context = context;
        this.log = log;
        mFileFactory = fileFactory;
    }

    @Override
    public File getDestination() {
        return MctUtils.getDestination(this.context);
    }

    /**
     * Scales a byte count to the largest 1024-based unit and keeps one optional decimal. For 1536,
     * log10(1536)/log10(1024) is about 1.06, so digitGroups is 1 and the result is "1.5 KB". Zero
     * or negative sizes return "0" with no unit.
     */
    @Override
    public String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{
                "B", "KB", "MB", "GB", "TB", "PB"
        };
        long usize = size;
        int digitGroups = (int) (Math.log10(usize) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(
                usize / Math.pow(1024, digitGroups))
                + " "
                + units[digitGroups >= units.length ? units.length - 1
                : digitGroups];
    }

    /**
     * Static check of the current supplicant state. A null Context, a missing WifiManager or
     * missing connection info yields false. States that are still associating, authenticating or
     * handshaking count as connected, not only COMPLETED.
     */
    public static boolean isWifiConnected(Context ctx) {
        WifiManager connection = ctx != null ? (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE) : null;

        WifiInfo info = connection != null ? connection.getConnectionInfo()
                : null;

        if (info != null) {
            switch (info.getSupplicantState()) {
                case ASSOCIATED:
                case COMPLETED:
                case AUTHENTICATING:
                case ASSOCIATING:
                case FOUR_WAY_HANDSHAKE:
                case GROUP_HANDSHAKE:
                    return true;
            }
        }
        return false;
    }

    /**
     * Delegates the SSID lookup to the shared SsidGetter and passes it this instance's Log.
     */
    @Override
    public String getWifiShortName(Context context) {
        return SsidGetter.getInstance().getSSID(context, log);
    }


    /**
     * Walks every network interface and returns the first non-loopback IPv4 address outside the
     * range skipped below. If no address qualifies, or enumeration throws, an empty string is
     * returned and the exception case is logged as a warning.
     */
    @Override
    public String getIPAddress() {
        String ip4Address = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        ip4Address = addr.getHostAddress().toUpperCase();
                        // Skip addresses of the Wi-Fi Direct group network
                        if (!ip4Address.contains("192.168.49.")) {
                            log.i(LOG_TAG, "The IP4 Address from enumerated P2P=%s", ip4Address);
                            return ip4Address;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.w(LOG_TAG, "ERROR getIPAddress(): ", e);
        }
        // Reached only when no address passed both filters, so a skipped address left in
        // ip4Address is never returned.
        return "";
    }

    @Override
    public long getAvailableSpace(File file) {
        return MctUtils.getAvailableSpace(file);
    }

    /**
     * Builds a short hours/minutes/seconds text with a trailing space after each part. Seconds
     * appear only when there are no hours and fewer than five minutes. For 3,725,000 ms (1 h 2 min
     * 5 s) the result is "1 hr 2 mins ", and 0 ms gives an empty string.
     */
    @Override
    public String formatEta(long milliseconds) {
        StringBuilder formatedEta = new StringBuilder();
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (1000 * 60)) % 60;
        long hours = milliseconds / (1000 * 60 * 60);

        if (hours != 0) {
            formatedEta.append(hours);
            formatedEta.append(hours > 1 ? " hrs " : " hr ");
        }

        if (minutes > 0) {
            formatedEta.append(minutes);
            // The singular "min" is used only for exactly one minute, because minutes is already
            // above zero here.
            formatedEta.append(minutes < 2 ? " min " : " mins ");
        }

        if (seconds > 0 && hours == 0 && minutes < 5L) {
            formatedEta.append(seconds);
            formatedEta.append(seconds > 1 ? " secs " : " sec ");
        }
        return formatedEta.toString();
    }

    /**
     * Uses the same split as formatEta, but with localized unit strings and no seconds. Any
     * leftover seconds become "1" plus the minute string when the minute part is zero. For 30,000
     * ms the result is one minute. For 3,630,000 ms (1 h 0 min 30 s) it is the hour text followed
     * by one minute.
     */
    public String calculateEtaForStopTransfer(long milliseconds) {
        StringBuilder resultBuilder = new StringBuilder();
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / (1000 * 60)) % 60;
        long hours = milliseconds / (1000 * 60 * 60);

        if (hours > 0) {
            resultBuilder.append(hours);
            resultBuilder.append(getStringFromRes(
                    hours > 1 ? R.string.mct_hours : R.string.mct_hour));
        }

        if (minutes > 0) {
            resultBuilder.append(minutes);
            resultBuilder.append(getStringFromRes(
                    minutes < 2 ? R.string.mct_minute : R.string.mct_minutes));
        } else if (seconds > 0) {
            // Remaining seconds are rounded up to one minute
            resultBuilder.append("1" + getStringFromRes(R.string.mct_minute));
        }

        return resultBuilder.toString();
    }

    /**
     * Falls back to the literal " id? " when the resource cannot be resolved, so a missing string
     * shows a marker instead of throwing into the caller.
     */
    private String getStringFromRes(int id) {
        try {
            return context.getResources().getString(id);
        } catch (Exception ex) {
            return " id? ";
        }
    }

    /**
     * Exactly these three names are merged into the combined "messages.sync" entry, and that
     * combined name is not itself one of them.
     */
    public boolean isMessagesCategory(String category) {
        return "sms.sync".equals(
                category) || "mms.sync".equals(
                category) || "mms.sync.attachments".equals(
                category);
    }

    /**
     * Looks the name up as a key of TransferConstants.IgnoreSettingsCategory. Categories found
     * there are dropped when the display list is built from AllTransferableCategories.
     */
    public boolean isIgnoreCategory(String category) {
        return TransferConstants.IgnoreSettingsCategory.containsKey(category);
    }

    /**
     * Copies the list in order but merges every message category into one "messages.sync" item,
     * placed where the first one appeared. For [contacts, sms with 2 files, photos, mms with 3
     * files] the result is [contacts, messages.sync with 5 files, photos]. The input list is not
     * modified.
     */
    public List<ItemCategory> getItemCategories(List<ItemCategory> itemCategories) {
        List<ItemCategory> filteredItemCategory = new ArrayList<ItemCategory>();
        // Zero-valued seed, so the first merged message category adds to nothing. Its null name
        // never reaches the output.
        ItemCategory messageCategory = new ItemCategory(null, 0, 0, 0, 0, 0);
        int messagePosition = -1;
        for (int i = 0; i < itemCategories.size(); i++) {
            ItemCategory category = itemCategories.get(i);
            System.out.println("sth=" + category);
            if (isMessagesCategory(
                    category.getName())) {
                messageCategory =
                        new ItemCategory("messages.sync",
                                category.getTotalFiles() + messageCategory.getTotalFiles(),
                                category.getCompletedFiles()
                                        + messageCategory.getCompletedFiles(),
                                category.getErrorFiles() + messageCategory.getErrorFiles(),
                                category.getTotalBytes() + messageCategory.getTotalBytes(),
                                category.getCompletedBytes()
                                        + messageCategory.getCompletedBytes());
                if (messagePosition == -1) {
                    filteredItemCategory.add(messageCategory);
                    // Every earlier input added exactly one output item, so i is also the merged
                    // entry's index in the output list, and later merges replace it there.
                    messagePosition = i;
                } else {
                    filteredItemCategory.set(messagePosition,
                            messageCategory);
                }
            } else {
                filteredItemCategory.add(category);
            }

        }
        return filteredItemCategory;
    }

    /**
     * Converts live transfer state into display items, skipping ignored categories and merging
     * message categories as the list overload does. Completed bytes are derived as size minus
     * remaining: 1,000 bytes with 250 remaining gives 750. The failed count is always 0.
     */
    public List<ItemCategory> getItemCategories(AllTransferableCategories allTransferableCategories) {
        List<ItemCategory> filteredItemCategory = new ArrayList<ItemCategory>();
        ItemCategory messageCategory = new ItemCategory(null, 0, 0, 0, 0, 0);
        int messagePosition = -1;
        for (int i = 0; i < allTransferableCategories.size(); i++) {
            TransferableCategory category = allTransferableCategories.get(i);
            if (!isIgnoreCategory(category.getName())) {
                try {
                    if (isMessagesCategory(category.getName())) {

                        final int totalFiles = messageCategory.getTotalFiles()
                                + category.getCount();
                        final int completedFiles = messageCategory.getCompletedFiles()
                                + category.getTransferredFiles();
                        final int failedFiles = 0;
                        final long sizeInBytes = messageCategory.getTotalBytes()
                                + category.getSizeInBytes();
                        final long completedBytes = category
                                .getSizeInBytes() - category.getRemaining()
                                + messageCategory.getCompletedBytes();

                        messageCategory =
                                new ItemCategory("messages.sync",
                                        totalFiles,
                                        completedFiles,
                                        failedFiles,
                                        sizeInBytes,
                                        completedBytes);

                        if (messagePosition == -1) {
                            filteredItemCategory.add(messageCategory);
                            messagePosition = i;
                        } else {
                            // Ignored categories are never added, so i can differ from the output
                            // index. The merged entry is therefore found again by its name.
                            for (int j = 0; j < filteredItemCategory.size();
                                 j++) {
                                ItemCategory cat =
                                        filteredItemCategory.get(j);

                                if ((cat != null) && cat.getName().equals(
                                        "messages.sync")) {
                                    filteredItemCategory.set(j,
                                            messageCategory);
                                }
                            }
                        }
                    } else {
                        String name = category.getName();
                        int totalFiles = category.getCount();
                        int completedFiles = category.getTransferredFiles();
                        int failedFiles = 0;
                        long sizeInBytes = category.getSizeInBytes();
                        long completedBytes = category.getSizeInBytes()
                                - category.getRemaining();
                        filteredItemCategory.add(new ItemCategory(name,
                                totalFiles,
                                completedFiles,
                                failedFiles,
                                sizeInBytes,
                                completedBytes));
                    }
                } catch (Exception e) {
                    // A category that throws is logged and left out, and the loop continues with
                    // the next one.
                    log.e(LOG_TAG, "Exception while getting item category : ", e);
                }
            }
        }

        return filteredItemCategory;
    }

    /**
     * Returns null for an empty name or for a name that matches no category. For one of the three
     * message names it instead returns a new "messages.sync" category. That category sums count,
     * size, remaining bytes and transferred files over all message categories, so its progress
     * matches the merged display entry.
     */
    public TransferableCategory getCurrentTransferableCategory(AllTransferableCategories allTransferableCategories,
                                                               String currentCategory) {
        if (TextUtils.isEmpty(currentCategory)) {
            return null;
        }

        if (!isMessagesCategory(currentCategory)) {
            for (int i = 0; i < allTransferableCategories.size(); i++) {
                if (allTransferableCategories.get(i).getName().equals(
                        currentCategory)) {
                    return allTransferableCategories.get(i);
                }
            }
        } else {
            long sizeInBytes = 0L;
            int count = 0;
            long remaining = 0L;
            int transferredFiles = 0;

            for (int i = 0; i < allTransferableCategories.size(); i++) {
                TransferableCategory category = allTransferableCategories.get(i);
                if (isMessagesCategory(category.getName())) {
                    count = count + category.getCount();
                    sizeInBytes = sizeInBytes + category.getSizeInBytes();
                    remaining = remaining + category.getRemaining();
                    transferredFiles = transferredFiles
                            + category.getTransferredFiles();

                }
            }
            final TransferableCategory transferableCategory =
                    new TransferableCategory("messages.sync", count,
                            sizeInBytes, remaining);
            transferableCategory.setTransferredFiles(transferredFiles);
            return transferableCategory;
        }
        return null;
    }


    /**
     * Reverses getItemCategories for arrays. Each item becomes a TransferableCategory whose
     * remaining bytes are total minus completed (1,000 total with 400 completed gives 600) and
     * whose transferred files are the completed file count. Failed counts are not carried over.
     */
    public AllTransferableCategories
            getAllTransferableCategoriesFromItemCategories(ItemCategory[] itemCategories) {
        final AllTransferableCategories allTransferableCategories = new AllTransferableCategories();
        for (final ItemCategory itemCategory : itemCategories) {
            final TransferableCategory transferableCategory = new
                    TransferableCategory(itemCategory.getName(),
                    itemCategory.getTotalFiles(), itemCategory
                    .getTotalBytes(), itemCategory.getTotalBytes()
                    - itemCategory.getCompletedBytes());
            transferableCategory.setTransferredFiles(itemCategory.getCompletedFiles());
            allTransferableCategories.add(transferableCategory);
        }
        return allTransferableCategories;
    }

    /**
     * Right-pads the PIN with '0' to 16 characters, so "1234" becomes "1234000000000000", and
     * longer PINs are left as they are. For iOS peers the padded value is passed through
     * Utilities.generateChecksum, and that result is returned instead.
     */
    public String getEncryptionKeyFromPin(String pin, boolean ios) {
        String encryptionKey = StringUtils.rightPad(pin,
                16,
                '0');
        return (ios) ? Utilities.generateChecksum(encryptionKey)
                : encryptionKey;
    }
}
