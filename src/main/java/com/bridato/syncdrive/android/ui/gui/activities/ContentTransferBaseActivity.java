/*
 * Common base of the transfer screens. Unless the screen has already exited, onCreate starts the
 * MCT receiver and binds the transfer service. onDestroy stops the receiver and unbinds. The
 * binding callback stores the binder in mServiceInterface and then calls the overridable
 * onServiceConnected, and a disconnect sets it back to null, so every service call checks it
 * first. Alongside this it maps category names to display strings and icons, manages the action
 * bar, asks a service to restore network settings, and writes transfer results into the local data
 * collection, which it merges and uploads on a worker thread.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.util.dialog.AlertDialogUtil;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.datacollector.Base;
import com.minonia.p2p.events.SourceInfo;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Base of the content-transfer screens. It binds the transfer service (mServiceInterface), names
 * and draws the content categories, drives the action bar, and fills and uploads the data
 * collection.
 */
public abstract class ContentTransferBaseActivity extends MobileDeviceOffersBaseActivity {

    /**
     * Action of the transfer service that hosts the binder of {@link TransferServiceRemoteInterface}.
     */
    public static final String TRANSFER_SERVICE_ACTION = "com.minonia.mct.sdk.TRANSFER_SERVICE";

    /**
     * Static, so one value is shared by every screen in the process. This class never changes it.
     */
    public static boolean bIosTransfer = false;
    /**
     * Static and mutable, shared across screens. This class never changes it.
     */
    public static long initial_ETA = 1000;

    @Inject
    protected AutoConnectionHandler mAutoConnectionHandler;
    @Inject
    protected MobileContentTransferUtils mMobileContentTransferUtils;
    @Inject
    protected DataCollectionWrapper mDataCollectionWrapper;
    @Inject
    protected WifiManager mWifiManager;
    @Inject
    protected TelephonyManager mTelephonyManager;
    @Inject
    protected TelephonyState mTelephonyState;
    @Inject
    protected NetworkValidator mNetworkValidator;
    @Inject
    protected ConnectivityManager mConnectivityManager;
    @Inject
    protected UncaughtExceptionHelper mUncaughtExceptionHelper;
    /**
     * Source of the inventory, failed items and transferred categories used by the progress text
     * and wereTransferFailures. Code here checks it for null before use.
     */
    @Inject
    protected MobileContentTransfer mMobileContentTransfer;
    @Inject
    protected SyncDrive mSyncDrive;
    @Inject
    protected WifiStatusProvider mWifiStatusProvider;
    @Inject
    protected RoutersList mRoutersList;
    @Inject
    protected DialogFactory mDialogFactory;
    @Inject
    protected DefaultMessagingAppUtils mDefaultMessagingAppUtils;
    @Inject
    protected PermissionsDenyDialog permissionsDenyDialog;

    /**
     * volatile, so a value written by a binding callback is visible to reads on other threads.
     * Every service call in these screens checks it for null first.
     */
    protected volatile TransferServiceRemoteInterface mServiceInterface;
    protected SourceInfo mSourceInfo;
    protected final Object mSourceLock = new Object();
    /**
     * Set true once uploadDataCollection has started its upload thread, whatever the upload's
     * outcome.
     */
    protected boolean isMarketingTileInfoSent = false;

    /**
     * Non-null exactly while a binding is held. connectToService uses it to bind only once, and
     * onDestroy uses it to unbind.
     */
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On an exited screen neither the receiver nor the binding is set up. onDestroy's null
        // check then skips the unbind.
        if (getExited()) {
            return;
        }
        mctStartReceiver();
        connectToService();
    }

    @Override
    protected void onDestroy() {
        mctStopReceiver();
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the transfer service once; {@link #onServiceConnected()} follows when it is bound.
     *
     * @return false when the service cannot be bound
     */
    protected boolean connectToService() {
        // Repeated calls reuse the existing binding and return true even if the service has not
        // connected yet.
        if (mServiceConnection != null) {
            return true;
        }
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast directly, so the service must hand back a
                // TransferServiceRemoteInterface object from this process. A cross-process proxy
                // would make the cast throw ClassCastException.
                mServiceInterface = (TransferServiceRemoteInterface) service;
                // The subclass hook runs only after mServiceInterface is set, so startTransfer in
                // the transfer screens finds it non-null.
                ContentTransferBaseActivity.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Neither rebinds nor calls a hook. Later service calls become no-ops through
                // their null checks.
                mServiceInterface = null;
            }
        };
        // Limiting the intent to this app's package keeps the action from resolving to another
        // app's service. bindService rejects implicit intents on current Android.
        Intent intent = new Intent(TRANSFER_SERVICE_ACTION).setPackage(getPackageName());
        if (!bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
            mLog.w(TAG, "unable to bind the transfer service");
            // On a failed bind the connection is still unbound before it is dropped, and false
            // tells the caller that no callback will follow.
            unbindService(mServiceConnection);
            mServiceConnection = null;
            return false;
        }
        return true;
    }

    protected void onServiceConnected() {
        // The default only logs. Subclasses call super and then act on mServiceInterface.
        mLog.d(TAG, "%s: transfer service connected", getTag());
    }

    /**
     * Name of the screen for logs and data collection.
     */
    protected Object getTag() {
        return getClass().getSimpleName();
    }

    protected void startActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void setActionBarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        // Screens without an action bar simply ignore the title.
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    protected void hideBackNavigationButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        }
    }

    /**
     * The separator is the action bar's shadow.
     */
    protected void isHideActionbarSeperator(boolean hide) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hiding sets elevation 0. Showing sets 4 dp converted to pixels, for example 4 ×
            // density 2.0 = 8 px.
            actionBar.setElevation(hide ? 0 : 4 * getResources().getDisplayMetrics().density);
        }
    }

    /**
     * Shows a text button in the action bar, on the left or on the right; a tap calls
     * {@link #leftActionBarTextButtonClicked(View)}.
     */
    protected void showActionBarTextButton(String text, int id, boolean isLeft, boolean showTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // A new TextView on each call replaces the previous custom view. The padding of 24 is in
        // pixels, so its visual size depends on screen density.
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setPadding(24, 0, 24, 0);
        // Whichever side the button is on, a tap goes to leftActionBarTextButtonClicked. By
        // default that finishes the screen through onBackButtonClick. The id lets overrides tell
        // buttons apart with v.getId().
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftActionBarTextButtonClicked(v);
            }
        });
        actionBar.setCustomView(button, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, isLeft ? Gravity.START : Gravity.END));
        actionBar.setDisplayShowCustomEnabled(true);
        // With showTitle false the title is hidden and the button has the bar to itself.
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    protected void leftActionBarTextButtonClicked(View v) {
        onBackButtonClick();
    }

    protected void onBackButtonClick() {
        finish();
    }

    /** Tells the user there is no connection; obj, when given, fills the message. */
    protected void showNoWiFiConnection(int titleRes, int messageRes, String obj) {
        // When obj is given, messageRes must hold a format placeholder for getString to fill. The
        // OK button only dismisses the dialog.
        String message = obj != null ? getString(messageRes, obj) : getString(messageRes);
        AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.ERROR, mDialogFactory, this,
                getString(titleRes), message, getString(R.string.ok), (dialog, which) -> dialog.dismiss(),
                null, null, null, false);
    }

    /**
     * Display name of a category; lower case when it stands inside a sentence.
     */
    protected String getCategoryName(String category, boolean inSentence) {
        int resId;
        // Prefixes are tested in order, so "contacts.sync.sim" maps to the contacts string, and
        // messages, sms and mms share one label. category must not be null, or startsWith throws.
        if (category.startsWith("messages.sync") || category.startsWith("sms.sync") || category.startsWith("mms.sync")) {
            resId = R.string.mct_category_messages;
        } else if (category.startsWith("contacts.sync")) {
            resId = R.string.mct_category_contacts;
        } else if (category.startsWith("calllogs.sync")) {
            resId = R.string.mct_category_call_logs;
        } else if (category.startsWith("calendar.sync")) {
            resId = R.string.mct_category_calendar;
        } else if (category.startsWith("photos.sync")) {
            resId = R.string.mct_category_photos;
        } else if (category.startsWith("videos.sync")) {
            resId = R.string.mct_category_videos;
        } else if (category.startsWith("music.sync")) {
            resId = R.string.mct_category_music;
        } else if (category.startsWith("document.sync")) {
            resId = R.string.mct_category_documents;
        } else if (category.startsWith("settings.sync")) {
            resId = R.string.mct_category_settings;
        } else if (category.startsWith("application_shortcuts.sync")) {
            resId = R.string.mct_category_app_shortcuts;
        } else {
            // Unknown names come back unchanged, even when inSentence is true.
            return category;
        }
        String name = getString(resId);
        // Lower-cases with the default locale, for example "Photos" becomes "photos" for use
        // inside a sentence.
        return inSentence ? name.toLowerCase() : name;
    }

    protected int getCategoryIcon(String category) {
        // Returns the same icon for every category. The argument lets overrides choose per
        // category.
        return R.drawable.mct_category_icon;
    }

    protected int getInProgressCategoryIcon(String category) {
        return R.drawable.mct_category_icon_in_progress;
    }

    /**
     * Content restored from the cloud rather than from files.
     */
    protected boolean isCloudContent(String category) {
        // Case-insensitive prefix test: "CloudContacts" counts as cloud content and
        // "contacts.sync" does not. null returns false.
        return category != null && category.toLowerCase().startsWith("cloud");
    }

    protected boolean isOTGModeActive() {
        // Asks the OTGManager singleton on every call, so the answer reflects the cable state at
        // that moment.
        return OTGManager.getInstance(getApplicationContext(), mLog, null).isOTGModeActive();
    }

    protected boolean isIosOTGModeActive() {
        return OTGManager.getInstance(getApplicationContext(), mLog, null).isIosOTGModeActive();
    }

    /**
     * With enable set, turns the mobile data back on that the app switched off for the transfer.
     */
    protected void setAutoConnectionHandlerMobileData(AutoConnectionHandler handler, boolean enable, boolean forgetNetworks) {
        // The service starts only when enable is true and the stored flag says the app itself
        // turned data off.
        if (enable && AutoConnectionHandler.readMctDisabledData(getApplicationContext())) {
            // Uses the same network-change action as restoreWiFiConfig, scoped to this app's
            // package.
            startService(new Intent("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION").setPackage(getPackageName()));
        }
    }

    /**
     * Forgets the networks the app joined for the transfer.
     */
    protected void restoreWiFiConfig(Activity activity) {
        // Starts nothing when there is no routers list or its white list is empty.
        if (mRoutersList != null && !mRoutersList.isWhiteListEmpty()) {
            // Uses the given activity's context and package, which need not be this activity.
            activity.startService(new Intent("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION")
                    .setPackage(activity.getPackageName()));
        }
    }

    protected void setAdditionalValues(String name, String value) {
        // Writes into the local collection only. The value leaves the device when
        // uploadDataCollection merges and sends it.
        mDataCollectionWrapper.getLocalCollection().getNpValues().setString(name, value);
    }

    protected void logSettingsDataCollection(String category) {
        // Case-insensitive exact match, so "Settings.Sync" counts but "settings.sync.extra" does
        // not. Other categories record nothing.
        if ("settings.sync".equalsIgnoreCase(category)) {
            setAdditionalValues("settings_transferred", "1");
        }
    }

    /**
     * Records how the transfer ended and how long it took.
     */
    protected void updateTransferDataCollection() {
        // wereTransferFailures is read once, so the status and the failures flag always agree. For
        // example, one failed item gives completed_with_errors and transfer_failures "1".
        boolean failures = wereTransferFailures();
        mDataCollectionWrapper.getLocalCollection().getFunctionalDuration()
                .setTransferStatus(failures ? "completed_with_errors" : "completed");
        setAdditionalValues("transfer_failures", failures ? "1" : "0");
    }

    /**
     * Merges both sides' data collection and uploads it, off the UI thread.
     */
    protected void uploadDataCollection() {
        // The handler is built on the calling thread, so the string resources and both collections
        // are read before the worker starts.
        final DataCollectorHandler handler = new DataCollectorHandler(mLog, "",
                getString(R.string.mct_data_collector_opco),
                mDataCollectionWrapper.getLocalCollection(), mDataCollectionWrapper.getRemoteCollection(),
                getApplicationContext(), getString(R.string.mct_data_collector_server),
                getString(R.string.mct_data_collector_schema), getString(R.string.mct_data_collector_send_data),
                mInstrumentationManager, mUncaughtExceptionHelper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // handler.run executes synchronously on the new thread. Only after it returns is
                // instrumentation told to force-send its events.
                handler.run();
                mInstrumentationManager.setForceSendEvents(true);
            }
        }).start();
        // Set as soon as the thread is started, before the upload finishes or even begins.
        isMarketingTileInfoSent = true;
    }

    /**
     * Uploads the marketing table: whether the tile was clicked, in which session, on which side,
     * and the other phone's system.
     */
    protected void setMarketingTableAndUploadIt(final String sessionId, final boolean clicked,
            final SourceInfo otherSide, final String type) {
        // An anonymous Base subclass is filled in its instance initializer. os and app_version are
        // null when the other side is unknown.
        Base table = new Base() {
            {
                setSessionId(sessionId);
                set("click", String.valueOf(clicked));
                set("type", type);
                set("os", otherSide != null ? otherSide.getOs() : null);
                set("app_version", otherSide != null ? otherSide.getAppVersion() : null);
            }
        };
        // tableUpload is called directly on the calling thread; unlike uploadDataCollection, no
        // thread is started here.
        new DataCollectorHandler(mLog, "marketing", table, getApplicationContext(), mInstrumentationManager)
                .tableUpload();
    }

    /**
     * True when any category had errors or failed items.
     */
    protected boolean wereTransferFailures() {
        // Without a transfer object, no failures are reported.
        if (mMobileContentTransfer == null) {
            return false;
        }
        Map<String, List<com.minonia.p2p.containers.Item>> failed = mMobileContentTransfer.getFailedItems();
        // A non-empty failed-items map counts as a failure before any category is checked.
        if (failed != null && !failed.isEmpty()) {
            return true;
        }
        List<ItemCategory> categories = mMobileContentTransfer.getTransferredCategories();
        if (categories != null) {
            for (ItemCategory category : categories) {
                // Otherwise one category with a positive error-file count is enough. For example,
                // counts 0, 0, 3 return true at the third category.
                if (category.getErrorFiles() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
