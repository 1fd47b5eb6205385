/*
 * Runs a transfer screen through its lifecycle. onCreate sets the layout, lets setControls
 * configure it, and registers a receiver on the MCT broadcast manager for getProgressIntentFilter.
 * onDestroy unregisters that receiver. When the base class reports the transfer service bound,
 * startTransfer asks the service to begin. Every matching broadcast goes to onProgress. A
 * "progress" bundle updates the status text with a de-duplicated category count. Otherwise the
 * tallies, ETA and byte counts are handed to updateProgress. Most hooks are empty here for
 * subclasses to fill.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.mtp.MtpDevice;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.utilities.WireStatistic;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Screen of a running transfer. Once the transfer service is bound it starts the transfer and
 * follows its progress broadcasts: the receiving side gets the category tallies
 * ({@link #ACTION_TRANSFER_PROGRESS}) for {@link #updateProgress}, the sending side the status of
 * the category being sent.
 */
public abstract class AbstractTransferInProgressActivity extends ContentTransferBaseActivity {

    /**
     * Progress of the receiving side, with the extras below.
     */
    public static final String ACTION_TRANSFER_PROGRESS = "com.minonia.p2p.ACTION_TRANSFER_PROGRESS";
    /**
     * Serializable AllTransferableCategories. When it is absent, updateProgress receives null
     * tallies.
     */
    public static final String EXTRA_TALLIES = "tallies";
    /**
     * EXTRA_ETA, EXTRA_BYTES_TRANSFERRED and EXTRA_TOTAL_BYTES are read as longs that default to
     * 0. A missing value therefore looks like zero rather than an error.
     */
    public static final String EXTRA_ETA = "eta";
    /**
     * Compared with equals against each tally's getName to pick the current category.
     */
    public static final String EXTRA_CURRENT_CATEGORY = "current_category";
    public static final String EXTRA_BYTES_TRANSFERRED = "bytes_transferred";
    public static final String EXTRA_TOTAL_BYTES = "total_bytes";
    /**
     * A WireStatistic. A broadcast without it leaves the last stored mWireStatistic in place.
     */
    public static final String EXTRA_WIRE_STATISTIC = "wire_statistic";

    protected boolean useInitialETAasBase = false;
    /**
     * Last wire statistic received. It is null until some broadcast carries one and is never
     * cleared afterwards.
     */
    protected WireStatistic mWireStatistic;
    /**
     * Mirrors tallies.isComplete() from the latest broadcast that had tallies. Broadcasts without
     * tallies leave it unchanged.
     */
    protected boolean mAllDataReceived = false;

    private BroadcastReceiver mProgressReceiver;
    /**
     * Prevents stacking connection-lost dialogs. Only the dialog's close button clears it.
     */
    private boolean mDisplayingNetworkError = false;
    /**
     * Distinct category names seen on the sending side, in first-seen order. Its size is the
     * running count shown in the progress text.
     */
    private final Set<String> mSentCategories = new LinkedHashSet<>();

    /**
     * Passed to the service as the fifth argument of startTransfer.
     */
    protected abstract boolean getIsDownloadTransfer();

    /**
     * Read by forgetWhiteListedNetworks. False leaves the joined networks as they are.
     */
    protected abstract boolean getAutoWifiForget();

    protected abstract void showCorruptedTransferDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class has already exited, no layout or receiver is set up. onDestroy's null
        // check then skips the unregister.
        if (getExited()) {
            return;
        }
        setupContentView();
        setControls();
        // The filter is read before the receiver exists, so a subclass override must not depend on
        // mProgressReceiver.
        IntentFilter filter = getProgressIntentFilter();
        mProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onProgress(intent);
            }
        };
        // Registered through MCTBroadcastManager on the application context. The unregister in
        // onDestroy must use the same manager.
        MCTBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mProgressReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (mProgressReceiver != null) {
            MCTBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mProgressReceiver);
            // Clearing the field stops a repeated onDestroy path from unregistering twice.
            mProgressReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onServiceConnected() {
        // super runs first, so the base class has logged the connection before the transfer
        // starts.
        super.onServiceConnected();
        try {
            startTransfer();
        } catch (RemoteException e) {
            mLog.w(TAG, "startTransfer failed", e);
        }
    }

    private void onProgress(Intent intent) {
        // The presence of a "progress" bundle alone selects the sending-side branch. The method
        // returns after that branch even when status or category is missing.
        Bundle source = intent.getBundleExtra("progress");
        if (source != null) {
            Status status = (Status) source.getSerializable("item_status");
            String category = source.getString("item_category_name");
            if (status != null && category != null) {
                // The set ignores duplicates, so repeated updates for one category do not advance
                // the count.
                mSentCategories.add(category);
                // The total is never below the count already seen. Example: with 5 inventory
                // categories, a third distinct name gives index 3 and total max(3, 5) = 5. With no
                // transfer object, or an empty inventory, the total equals the count.
                int total = Math.max(mSentCategories.size(), mMobileContentTransfer != null
                        ? mMobileContentTransfer.getStandardCategoryListFromInventory().size() : 0);
                // The default getTransferProgressString ignores index and total and shows only the
                // category's display name. Subclasses may format the counts.
                setProgressText(getTransferProgressString(category, mSentCategories.size(), total));
            }
            return;
        }
        // From here on this is the receiving side's payload.
        AllTransferableCategories tallies = (AllTransferableCategories) intent.getSerializableExtra(EXTRA_TALLIES);
        WireStatistic wireStatistic = (WireStatistic) intent.getSerializableExtra(EXTRA_WIRE_STATISTIC);
        if (wireStatistic != null) {
            mWireStatistic = wireStatistic;
        }
        String current = intent.getStringExtra(EXTRA_CURRENT_CATEGORY);
        TransferableCategory currentCategory = null;
        if (tallies != null) {
            for (TransferableCategory category : tallies) {
                // Every tally is checked, so when two share the name the later one wins. With no
                // match, or no current name, currentCategory stays null.
                if (category.getName().equals(current)) {
                    currentCategory = category;
                }
            }
            mAllDataReceived = tallies.isComplete();
        }
        // Called even when tallies is null, so overrides must accept null tallies and a null
        // currentCategory.
        updateProgress(tallies, intent.getLongExtra(EXTRA_ETA, 0), currentCategory,
                intent.getLongExtra(EXTRA_BYTES_TRANSFERRED, 0), intent.getLongExtra(EXTRA_TOTAL_BYTES, 0));
    }

    private void setProgressText(String text) {
        // A layout without R.id.overAllProgressText just skips the update.
        TextView progressText = (TextView) findViewById(R.id.overAllProgressText);
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    /**
     * The progress layout of the sending side; the receiving side and the OTG screen set their own.
     */
    protected void setupContentView() {
        setContentView(R.layout.source_transfer_in_progress);
    }

    /**
     * Hook that runs right after setupContentView and before the receiver is registered. It is
     * empty by default.
     */
    protected void setControls() {
    }

    /**
     * Only ACTION_TRANSFER_PROGRESS by default. A subclass that listens for other actions adds
     * them here, before onCreate registers the receiver.
     */
    protected IntentFilter getProgressIntentFilter() {
        return new IntentFilter(ACTION_TRANSFER_PROGRESS);
    }

    /**
     * Receiving-side hook, empty by default. eta and both byte counts arrive as 0 when the
     * broadcast lacks them.
     */
    protected void updateProgress(AllTransferableCategories tallies, long eta, TransferableCategory currentCategory,
            long bytesTransferred, long totalSizeInBytes) {
    }

    protected void startTransfer() throws RemoteException {
        // A no-op until the service is bound. The destination's absolute path is passed as both of
        // the first two arguments.
        if (mServiceInterface != null) {
            mServiceInterface.startTransfer(mMobileContentTransferUtils.getDestination().getAbsolutePath(),
                    mMobileContentTransferUtils.getDestination().getAbsolutePath(), null, 100,
                    getIsDownloadTransfer(), false);
        }
    }

    protected void stopTransfer() {
        // Like startTransfer, a no-op before binding or after a disconnect. A RemoteException is
        // logged, not rethrown.
        try {
            if (mServiceInterface != null) {
                mServiceInterface.stopTransfer();
            }
        } catch (RemoteException e) {
            mLog.w(TAG, "stopTransfer failed", e);
        }
    }

    /**
     * Sending side: the transfer reached its end (or was stopped).
     */
    protected void dataTransferComplete(boolean reachedEnd) {
        // Sets the completion text first, then lets the subclass draw its end screen. The default
        // completion string is empty.
        setProgressText(getTransferCompletedString());
        showEndScreen(reachedEnd);
    }

    protected void showConnectionLostDialog() {
        // Returns early while a dialog is already showing or the activity is finishing. Repeated
        // disconnects therefore show one dialog, and none appears on a closing screen.
        if (mDisplayingNetworkError || isFinishing()) {
            return;
        }
        mDisplayingNetworkError = true;
        DialogDetails details = new DialogDetails(this, DialogDetails.MessageType.ERROR,
                getString(R.string.mct_connection_lost_title), getString(R.string.mct_connection_lost_message),
                getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close path: the flag is cleared, the cancel hook runs and the end screen
                        // is shown with false, all before finish is requested.
                        mDisplayingNetworkError = false;
                        cancelled();
                        showEndScreen(false);
                        finish();
                    }
                });
        mDialogFactory.createGenericAlertDialog(details).show();
    }

    /**
     * The USB cable to the other phone was removed; by default the same as a lost connection.
     */
    protected void showOTGDeviceDisconnected() {
        // A subclass can override this to show a cable-specific message instead.
        showConnectionLostDialog();
    }

    protected boolean isDisplayingNetworkError() {
        return mDisplayingNetworkError;
    }

    protected void performHapticFeedback() {
        // Vibrates once for 200 ms at the default amplitude. Devices without a vibrator get
        // nothing. VibrationEffect requires API level 26.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    protected void launchResumeRestore() {
        // Asks the bound service to resume a restore. It is a no-op before binding, and a
        // RemoteException is only logged.
        try {
            if (mServiceInterface != null) {
                mServiceInterface.resumeRestore();
            }
        } catch (RemoteException e) {
            mLog.w(TAG, "resumeRestore failed", e);
        }
    }

    protected void doOTGSubscribe() {
        // Registers this activity with the OTGManager singleton. Pair it with doOTGUnSubscribe so
        // that the registration ends.
        OTGManager.getInstance(getApplicationContext(), mLog, null).subscribe(this);
    }

    protected void doOTGUnSubscribe() {
        OTGManager.getInstance(getApplicationContext(), mLog, null).unsubscribe(this);
    }

    /**
     * OTG callbacks with empty defaults. Subclasses that subscribe override the ones they need.
     */
    public void sourceModeStarted() {
    }

    public void sourceModeStopped() {
    }

    public void deviceAdded(UsbDevice device, MtpDevice mtpDevice) {
    }

    /**
     * Removing a device does not by itself call showOTGDeviceDisconnected. A subclass links the
     * two.
     */
    public void deviceRemoved(UsbDevice device, MtpDevice mtpDevice) {
    }

    /**
     * Hook for the lost-connection dialog's close button. It runs before showEndScreen(false).
     */
    protected void cancelled() {
    }

    protected String getTransferProgressString(String currentItemName, int currentItemIndex, int totalItems) {
        return getCategoryName(currentItemName, false);
    }

    protected String getTransferCompletedString() {
        return "";
    }

    /**
     * Receives true from dataTransferComplete when the transfer reached its end, and false from
     * the lost-connection dialog.
     */
    protected void showEndScreen(boolean reachedEndOrStop) {
    }

    protected void showStopTransferConfirmationDialog() {
    }

    /**
     * Forgets the Wi-Fi networks the app joined for the transfer, when this side forgets them.
     */
    protected void forgetWhiteListedNetworks() {
        // Acts only when this side forgets networks. restoreWiFiConfig then also skips an empty
        // white list.
        if (getAutoWifiForget()) {
            restoreWiFiConfig(this);
        }
    }

    protected void reconnecttBlackListedNetwork() {
        // Asks for mobile data back without forgetting networks. The service starts only if the
        // app had recorded turning data off.
        setAutoConnectionHandlerMobileData(mAutoConnectionHandler, true, false);
    }
}
