/*
 * Runs the target side of a transfer without UI. The constructor binds the transfer service and
 * marks it as connecting until onServiceConnected stores its interface. setEncryptionKey and
 * setSourceIpAddress then supply the values that gatherContent uses. gatherContent prepares the
 * transfer, fetches the source info and the media inventory, and reports each category by
 * broadcast through reportInventory. It then compares the total against free space at the
 * destination and either broadcasts the shortfall or starts the transfer. The service calls are
 * blocking remote calls, each bounded by TIMEOUT_MS where a timeout is passed.
 */
package com.minonia.mct.android.ui.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.utils.MctUtils;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

/**
 * The target side of a transfer run without screens: binds the transfer service, pairs with the
 * source at the address and key it is given, reads the source's inventory and receives it all.
 * The inventory's progress goes out as the broadcasts ClientInventoryReceiver reads
 * (MCT_EVENT_ID 22 per category, 23 when complete, 30 when it does not fit).
 */
public class HeadlessMCTHelperRoot {

    protected static String TAG = "HeadlessMCTHelperRoot";
    /** The port of the source's server when its address names none. */
    static final int DEFAULT_SERVER_PORT = 2935;
    /**
     * The timeout in milliseconds passed to each blocking service request that takes one.
     */
    static final int TIMEOUT_MS = 10 * 1000;
    static final String ACTION_STATUS_UPDATE = "com.minonia.mct.android.ui.launcher.StatusUpdateReceiver";

    /**
     * Written by the connection callback on the main thread and read by gatherContent, hence
     * volatile. It is null before binding completes and after the service disconnects.
     */
    protected volatile TransferServiceRemoteInterface mServiceInterface;
    /**
     * True from the constructor until the service connects or binding fails. A disconnect does not
     * reset it.
     */
    protected volatile boolean mIsConnecting;
    protected final Context mContext;
    protected final Log mLog = new LogImpl();
    private final LauncherIntentService mLauncherIntentService;
    private String mEncryptionKey;
    private String mSourceIp;
    /**
     * Stays at DEFAULT_SERVER_PORT unless setSourceIpAddress finds a port.
     */
    private int mSourcePort = DEFAULT_SERVER_PORT;

    public HeadlessMCTHelperRoot(LauncherIntentService launcherIntentService, Context context, Application application, String sessionUUID,
                                 String sessionLabel, String transferType, String transferMode) {
        mLauncherIntentService = launcherIntentService;
        mContext = context;
        mLog.d(TAG, "session %s (%s): %s, %s", sessionUUID, sessionLabel, transferType, transferMode);
        mIsConnecting = true;
        Intent intent = new Intent("com.minonia.mct.sdk.TRANSFER_SERVICE").setPackage(context.getPackageName());
        // When bindService returns false, no connection callback will come, so the connecting flag
        // is cleared here.
        if (!context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mServiceInterface = (TransferServiceRemoteInterface) service;
                mIsConnecting = false;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceInterface = null;
            }
        }, Context.BIND_AUTO_CREATE)) {
            mLog.w(TAG, "transfer service not bound");
            mIsConnecting = false;
        }
    }

    public void setEncryptionKey(String encryptionKey) {
        mEncryptionKey = encryptionKey;
    }

    /** "address" or "address:port". */
    public void setSourceIpAddress(String sourceIp) {
        // lastIndexOf splits at the final colon: "host:4000" gives host "host" and port 4000,
        // while "host" on its own keeps the previous port. A port that is not numeric throws
        // NumberFormatException.
        int colon = sourceIp.lastIndexOf(':');
        mSourceIp = colon < 0 ? sourceIp : sourceIp.substring(0, colon);
        if (colon >= 0) {
            mSourcePort = Integer.parseInt(sourceIp.substring(colon + 1));
        }
    }

    /** Pairs, reads the inventory and starts receiving it; transferType is the remote storage's tag ("p2p"). */
    public void gatherContent(String transferType, String transferMode, boolean headless) {
        // Read once into a local, so a disconnect during the calls below cannot turn the field
        // null partway through.
        TransferServiceRemoteInterface service = mServiceInterface;
        if (service == null) {
            mLog.w(TAG, "no transfer service: nothing gathered");
            return;
        }
        try {
            // Sets up the remote storage for the source host and port. The key is set after this
            // and before any data is requested.
            service.prepareTransfer(transferType, mSourceIp, mSourcePort, false);
            service.setEncryptionKey(mEncryptionKey);
            mLog.d(TAG, "source: %s", service.getSourceInfoJSONString(TIMEOUT_MS));
            // Registered before reportInventory sends events 22, 23 or 30, so
            // ClientInventoryReceiver gets every one of them.
            ClientInventoryReceiver.getInstance(mContext).registerSntInventoryReceivers();
            service.getMedia(TIMEOUT_MS, null, 0, false);
            if (!service.isMediaRetrieved()) {
                mLog.w(TAG, "no inventory from %s:%d", mSourceIp, mSourcePort);
                return;
            }
            long totalBytes = reportInventory();
            // An inventory of 5,000 bytes with 3,000 bytes free gives an excess of 2,000, which is
            // sent as event 30 with "2000", and no transfer starts. An excess of zero or less
            // sends nothing and the transfer goes ahead.
            long excess = totalBytes - MctUtils.getAvailableSpace(MctUtils.getDestination(mContext));
            if (excess > 0) {
                Bundle extras = new Bundle();
                extras.putInt("MCT_EVENT_ID", 30);
                extras.putString("MCT_EVENT_ID_DSC", String.valueOf(excess));
                sendStatus(extras);
                return;
            }
            service.getSettings(TIMEOUT_MS);
            // The same destination path is passed as both destination arguments of startTransfer.
            String destination = MctUtils.getDestination(mContext).getPath();
            service.startTransfer(destination, destination, null, 100, true, false);
        } catch (RemoteException e) {
            mLog.w(TAG, e);
        }
    }

    /** Sends event 22 for each category of the inventory received, then 23; the inventory's bytes. */
    long reportInventory() {
        // The inventory is read from the transfer DB, which is closed before the collection is
        // walked.
        DB db = new DB(mContext);
        ItemCollection inventory = db.getItemCollection();
        db.close();
        long totalBytes = 0;
        // Media categories add up each item's size, so two photos of 100 and 250 bytes report 350
        // bytes. The count comes from getMediaCountByType.
        for (String type : inventory.getMediaTypes()) {
            long bytes = 0;
            for (Item item : inventory.getMediaItems(type).values()) {
                bytes += item.getSizeInBytes();
            }
            reportCategory(type, inventory.getMediaCountByType(type), bytes);
            totalBytes += bytes;
        }
        // Each standard category has a single Item that holds both its count and its total size.
        for (String name : inventory.getStandardTypes()) {
            Item item = inventory.getStandardItem(name);
            reportCategory(name, item.getCount(), item.getSizeInBytes());
            totalBytes += item.getSizeInBytes();
        }
        // Event 23 is sent after all the event 22s, marking the inventory as complete.
        Bundle extras = new Bundle();
        extras.putInt("MCT_EVENT_ID", 23);
        sendStatus(extras);
        return totalBytes;
    }

    private void reportCategory(String category, int count, long bytes) {
        Bundle extras = new Bundle();
        extras.putInt("MCT_EVENT_ID", 22);
        extras.putString("MCT_EVENT_CURRENT_CATEGORY", category);
        extras.putInt("MCT_EVENT_DATA_TOTAL_FILES_CATEGORY", count);
        extras.putLong("MCT_EVENT_DATA_TOTAL_BYTES_CATEGORY", bytes);
        sendStatus(extras);
    }

    private void sendStatus(Bundle extras) {
        // Sent through MCTBroadcastManager with ACTION_STATUS_UPDATE, so only receivers registered
        // with that manager see it.
        MCTBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_STATUS_UPDATE).putExtras(extras));
    }
}
