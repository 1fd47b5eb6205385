/*
 * Performs application-wide startup and shutdown work and exposes shared helpers for the rest of
 * the app. onCreate() takes the component from the SyncDriveApplication, injects the fields below,
 * then configures logging, instrumentation, broadcast receivers, connectivity and telephony
 * listeners, crash handling and persisted state, in that order. onTerminate() undoes the receiver
 * and listener registrations and cancels notifications. The static exit() depends on the
 * application saved by onCreate(), and inject() depends on the component saved there. Notification
 * creation and cancellation go through the system NotificationManager, and errors are shown as
 * warnings.
 */
package com.bridato.syncdrive.android.ui.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.bridato.syncdrive.android.model.application.ApplicationUncaughtExceptionHandler;
import com.bridato.syncdrive.android.model.application.ErrorListener;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.application.TimeChange;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.application.WifiConnectionStateListener;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.util.AsyncTask;
import com.bridato.syncdrive.android.model.util.PackageNameHelper;
import com.bridato.syncdrive.android.model.util.PreferenceManager;
import com.bridato.syncdrive.android.model.util.listeners.ClearNotifsBroadcastReceiver;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectionWorker;
import com.minonia.android.instrumentation.DataCollectorImplementation;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.countly.CountlyImplementation;
import com.minonia.mct.android.ui.MctLauncherWrapper;
import com.minonia.mct.sdk.MCTBroadcastManager;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.otg.OTGManager;
import com.minonia.p2p.containers.FileShareContent;
import com.minonia.storage.DataStorage;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import ly.count.android.api.Countly;

/**
 * Singleton holder of application-wide state; its ErrorListener and NotificationCreator methods
 * all use mApp, so they may be called only after onCreate().
 */
@Singleton
public class SyncDrive implements ErrorListener, NotificationCreator {

    private static final String LOG_TAG = "application.SyncDrive";

    /**
     * Broadcast sent at the end of exit() through MCTBroadcastManager, so receivers can react to
     * the application closing.
     */
    public static final String ACTION_APPLICATION_EXIT = "com.bridato.syncdrive.android.ui.ACTION_APPLICATION_EXIT";

    @Inject
    Log mLog;

    @Inject
    DataStorage mDataStorage;

    @Inject
    PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    ApiConfigManager mApiConfigManager;

    @Inject
    DebugProperties mDebugProperties;

    @Inject
    WifiConnectionStateListener mWifiConnectionStateListener;

    @Inject
    ConnectivityState mConnectivityState;

    @Inject
    TelephonyState mTelephonyState;

    @Inject
    TimeChange mTimeChange;

    @Inject
    PreferenceManager mPreferenceManager;

    @Inject
    WarningFactory mWarningFactory;

    @Inject
    Resources mResources;

    @Inject
    PackageNameHelper mPackageNameHelper;

    @Inject
    UncaughtExceptionHelper mUncaughtExceptionHelper;

    @Inject
    InstrumentationManager mInstrumentationManager;

    /**
     * Set in onCreate() and read by every instance method that needs a Context or resources.
     */
    private Application mApp;

    private SyncDriveInterface mComponent;

    private TimeChangeReceiver mTimeChangeReceiver;

    /**
     * Static copy of the application, so that the static exit() can read resources without an
     * instance; it is null until onCreate() runs.
     */
    private static Application mSavedApp;

    /**
     * Returns a constant false; no state is consulted.
     */
    public boolean isUserProvisioned() {
        return false;
    }

    public void onCreate(Application mainApplication) {

        // mApp has to be set before anything below uses it, including disableHardwareMenuKey() and
        // the notification helpers.
        mApp = mainApplication;
        mSavedApp = mApp;

        // The application's component, built before this call, holds every shared object.
        mComponent = ((SyncDriveApplication) mainApplication).getSDComponent();
        // Injection must come first: mLog, mDebugProperties and every other injected field are
        // dereferenced on the following lines.
        mComponent.inject(this);

        // Runs before anything else schedules work, so the first real task does not pay the
        // AsyncTask setup cost.
        initialiseSelfDefinedAsyncTask();
        // Logging param is true for debuggable build
        mLog.logToLogCat(
                ((mainApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                        || mDebugProperties.getBooleanOverrideValue("log.to.logcat", false));
        // Instrumentation is configured before DataCollectionWorker receives
        // mInstrumentationManager on the next line.
        initInstrumentation();
        DataCollectionWorker.initWorker(mLog, mInstrumentationManager);

        disableHardwareMenuKey();

        // Three separate listeners are registered for the same CONNECTIVITY_ACTION filter, so one
        // connectivity change reaches all three; onTerminate() unregisters each one by the same
        // getter.
        MCTBroadcastManager.getInstance(mainApplication.getApplicationContext()).registerReceiverGlobal(
                mWifiConnectionStateListener.getWifiConnectionListener(), new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
        MCTBroadcastManager.getInstance(mainApplication.getApplicationContext()).registerReceiverGlobal(
                mWifiConnectionStateListener.getMobileConnectionListener(), new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
        MCTBroadcastManager.getInstance(mainApplication.getApplicationContext()).registerReceiverGlobal(
                mWifiConnectionStateListener.getInterfaceStateListener(), new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));

        // A single receiver covers both manual clock changes and time zone changes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Kept in a field so onTerminate() can unregister this exact instance.
        mTimeChangeReceiver = new TimeChangeReceiver();
        MCTBroadcastManager.getInstance(mainApplication.getApplicationContext()).registerReceiverGlobal(
                mTimeChangeReceiver, filter);

        mConnectivityState.listen();
        mTelephonyState.listen();

        mLog.d(LOG_TAG, "onCreate()");

        // Change user-agent and data change time if necessary
        initializeConfiguration();

        // Install the application-level uncaught exception handler, wrapping
        // the current default one
        Thread
                .setDefaultUncaughtExceptionHandler(new ApplicationUncaughtExceptionHandler(Thread
                        .getDefaultUncaughtExceptionHandler(), this, mPreferencesEndPoint, mApiConfigManager));

        // Runs after the crash handler is installed, so a failure while repairing stored
        // preferences is also handled by it.
        fixPersistedState();
        // When the OTG feature flag is set in resources, this creates the OTGManager instance
        // early, with no third argument; exit() checks the same flag before tearing it down.
        if (mApp.getResources().getBoolean(R.bool.otg_feature_enable)) {
            OTGManager.getInstance(mApp.getApplicationContext(), mLog, null);
        }

        // register uncaughtExceptionHandler
        mUncaughtExceptionHelper.registerHandler();
    }

    /**
     * Hands the instance to the component's inject overload for its most specific class. Only
     * usable after onCreate(); before that mComponent is null.
     */
    public void inject(final Object instance) {
        // Walks from the runtime class up to Object. For example, with class B extends A and only
        // inject(A) declared, getMethod("inject", B) throws NoSuchMethodException and the loop
        // retries with A.
        for (Class<?> type = instance.getClass(); type != null; type = type.getSuperclass()) {
            try {
                // getMethod only matches public methods whose parameter type is exactly the given
                // class, which is why the hierarchy is walked instead of relying on overload
                // resolution.
                SyncDriveInterface.class.getMethod("inject", type).invoke(mComponent, instance);
                return;
            } catch (NoSuchMethodException e) {
                // no overload for this class: try its superclass
            } catch (ReflectiveOperationException e) {
                // This catch must follow the NoSuchMethodException one, since that exception is
                // also a ReflectiveOperationException; failures inside the inject method itself
                // arrive here wrapped in InvocationTargetException.
                throw new IllegalStateException("injection of " + type.getName() + " failed", e);
            }
        }
        // Reached only when no class in the chain, Object included, has a matching inject
        // overload.
        throw new IllegalArgumentException("nothing injects " + instance.getClass().getName());
    }

    private void fixPersistedState() {
        int previousBackupStatus = mPreferencesEndPoint.getIntPreference("backup_status");

        int previousMMBackupStatus = mPreferencesEndPoint.getIntPreference("mm_backup_status");

        int previousContactsBackupStatus = mPreferencesEndPoint
                .getIntPreference("contacts_backup_status");

        // A non-zero backup status with no stored initial_sync_key gets the key written as 0L, so
        // later reads find a value.
        if (previousBackupStatus != 0
                && !mPreferencesEndPoint.getSharedPreferences().contains("initial_sync_key")) {
            mPreferencesEndPoint.saveLongPreference("initial_sync_key", 0L);
            mLog.d(LOG_TAG, "update INITIAL_SYNC_KEY, status: %d", previousBackupStatus);
        }

        // 1 = in progress, 3 = error
        if (previousBackupStatus == 1) {
            mLog.d(LOG_TAG, "Stuck BACKUP_STATUS detected! Resetting "
                    + "BACKUP_STATUS_IN_PROGRESS to BACKUP_STATUS_ERROR");
            mPreferencesEndPoint.saveIntPreference("backup_status", 3);
        } else {
            mLog.d(LOG_TAG, "Valid BACKUP_STATUS detected: %d", previousBackupStatus);
        }

        // Applies the same in-progress-to-error reset to the multimedia backup status, without
        // logging the valid case.
        if (previousMMBackupStatus == 1) {
            mLog.d(LOG_TAG, "Stuck MM_BACKUP_STATUS detected! Resetting BACKUP_STATUS_IN_PROGRESS " +
                    "to BACKUP_STATUS_ERROR");
            mPreferencesEndPoint.saveIntPreference("mm_backup_status", 3);
        }

        if (previousContactsBackupStatus == 1) {
            mLog.d(LOG_TAG, "Stuck CONTACT_BACKUP_STATUS detected! Resetting "
                    + "CONTACT_BACKUP_IN_PROGRESS to BACKUP_STATUS_ERROR");
            mPreferencesEndPoint.saveIntPreference("contacts_backup_status", 3);
        }

        // Failures while reading the version or writing preferences are logged and swallowed, so
        // startup continues.
        try {
            // Application state
            int verCode = mPackageNameHelper.getAppVersion();

            // The -1 default marks a first run. With stored code 41 and installed code 42 the
            // check differs, so the crash flag is cleared and the state is forced to RUNNING; the
            // new code is then stored, so the next start with the same version skips the reset.
            int appVersionCode = mPreferencesEndPoint.getIntPreference("app_version_code", -1);
            if (verCode != appVersionCode) {
                mPreferencesEndPoint.saveBooleanPreference("applicationCrashed", false);
                mApiConfigManager.forceSetApplicationState(ApplicationState.RUNNING);
            }

            mPreferencesEndPoint.saveIntPreference("app_version_code", verCode);
        } catch (Exception e) {
            mLog.e(LOG_TAG, "ex: %s", e);
        }
    }

    // Runs an empty task so the AsyncTask class is initialised early
    private void initialiseSelfDefinedAsyncTask() {
        // The body does nothing and returns null; only the act of executing matters.
        AsyncTask<Void, Void, Void> dummyTask = new AsyncTask<Void, Void, Void>(mLog) {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };

        dummyTask.execute(new Void[0]);
    }

    /**
     * Uses reflection to set the private ViewConfiguration field sHasPermanentMenuKey to false.
     * Any exception, such as a missing field or refused access, is caught and ignored, so the app
     * still starts.
     */
    private void disableHardwareMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(mApp);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
    }

    private void initializeConfiguration() {
        // The generated user-agent is only logged here; callers that need the string call
        // generateUserAgent() themselves.
        mTimeChange.updateDataChangeTimeToCurrentSystemTimeIfNeeded();
        generateUserAgent();
    }

    /**
     * Generates and returns a string used as user-agent.
     */
    @SuppressLint("StringFormatMatches")
    public String generateUserAgent() {
        // Stays null if the package lookup fails; that null is then passed to the format string.
        String applicationVersionString = null;
        PackageInfo packageInfo;
        try {
            packageInfo = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0);
            applicationVersionString = packageInfo.versionName;
            mLog.v(LOG_TAG, "client=%s, versionCode=%d", mApp.getString(R.string.client), packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String mobileLanguages = Locale.getDefault().toString();

        StringBuilder androidOSVersionString = new StringBuilder("Android");
        // The OS release is appended only when the resource flag allows it, so the result is
        // either "Android" or "Android <release>".
        if (mApp.getResources().getBoolean(R.bool.user_agent_supports_android_os_version)) {
            androidOSVersionString.append(" ").append(Build.VERSION.RELEASE);
        }
        // Builds MANUFACTURER/name, where name is MODEL if non-empty, else DEVICE if non-empty,
        // else PRODUCT. For example, an empty MODEL and DEVICE "devx" give "MANUFACTURER/devx".
        StringBuilder mobileDeviceIdentification = new StringBuilder().append(Build.MANUFACTURER).append("/")
                .append((Build.MODEL.length() != 0) ? Build.MODEL : ((Build.DEVICE.length() != 0) ? Build.DEVICE
                        : Build.PRODUCT));

        // The four parts fill the placeholders of the application_user_agent resource in this
        // order: version, locale, OS string, device string.
        String userAgent = mApp.getString(R.string.application_user_agent, applicationVersionString,
                mobileLanguages, androidOSVersionString, mobileDeviceIdentification);
        mLog.v(LOG_TAG, userAgent);

        return userAgent;
    }

    /**
     * Reverses the registrations made in onCreate() and cleans the temporary download folder; it
     * uses mApp, so onCreate() must have run.
     */
    public void onTerminate() {
        mLog.d(LOG_TAG, "onTerminate()");

        mTelephonyState.forget();
        mConnectivityState.forget();
        MCTBroadcastManager.getInstance(mApp.getApplicationContext()).unregisterReceiverGlobal(
                mWifiConnectionStateListener.getWifiConnectionListener());
        MCTBroadcastManager.getInstance(mApp.getApplicationContext()).unregisterReceiverGlobal(
                mWifiConnectionStateListener.getMobileConnectionListener());
        MCTBroadcastManager.getInstance(mApp.getApplicationContext()).unregisterReceiverGlobal(
                mWifiConnectionStateListener.getInterfaceStateListener());
        // The null check and reset keep a second onTerminate() call from unregistering the time
        // receiver twice.
        if (mTimeChangeReceiver != null) {
            MCTBroadcastManager.getInstance(mApp.getApplicationContext()).unregisterReceiverGlobal(mTimeChangeReceiver);
            mTimeChangeReceiver = null;
        }

        mDataStorage.cleanTempDirectory("application.SyncDrive", mApiConfigManager.getDownloadFolder());
        cancelAllNotifications();
    }

    // Cancels all notification known to the system by this Application
    @Override
    public void cancelAllNotifications() {
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    // Cancels notification created by this Application and known to the system
    // by its notificationId
    @Override
    public void cancelNotification(int notificationId) {
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    // Creates notification to be send to the system and displays it by setting
    // up the notificationId
    @Override
    public void createAndSendNotification(int notificationId) {
        // createNotification() is given the same id, so the tap PendingIntent and the posted
        // notification share one id.
        Notification notification = createNotification(notificationId);
        if (notification != null) {
            ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId,
                    notification);
        }
    }

    /**
     * Shows the message as a warning started as a new task from the application context, since no
     * Activity is available here.
     */
    @Override
    public void onError(String message) {
        mWarningFactory.showWarningNewTask(this.mApp, message);
    }

    // Creates the notification for the given notificationId
    @Override
    public Notification createNotification(int notificationId) {

        // Tapping the notification broadcasts to ClearNotifsBroadcastReceiver instead of opening a
        // screen.
        Intent clearIntent = new Intent(mApp, ClearNotifsBroadcastReceiver.class);

        CharSequence tickerText = null;
        CharSequence contentTitle = mApp.getText(R.string.application_label);
        CharSequence contentText = "";

        // Using notificationId as the request code gives each id its own PendingIntent;
        // FLAG_UPDATE_CURRENT lets a repeated id reuse and update the existing one.
        PendingIntent contentIntent = PendingIntent.getBroadcast(mApp, notificationId, clearIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int iconId = R.drawable.ic_notification;

        Notification notif;

        Notification.Builder notificationBuilder = new Notification.Builder(this.mApp.getApplicationContext());

        notificationBuilder.setSmallIcon(iconId).setWhen(System.currentTimeMillis());

        // tickerText is null here, so TextUtils.isEmpty() is true and the ticker is set to "".
        notificationBuilder.setTicker(TextUtils.isEmpty(tickerText) ? "" : tickerText);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setContentIntent(contentIntent);
        // getNotification() builds the Notification from the builder settings above; the content
        // text is the empty string set earlier.
        notif = notificationBuilder.getNotification();
        return notif;
    }

    /**
     * Marks the app alive and sets the application state to STARTING.
     */
    public void initAppRuntimeState(){
        // Sets the public isAppAlive flag on the shared DataStorage only when it is not already
        // set; the state is forced to STARTING either way.
        if(!mDataStorage.isAppAlive){
            mDataStorage.isAppAlive = true;
        }
        mApiConfigManager.forceSetApplicationState(ApplicationState.STARTING);
    }

    /**
     * Configures the instrumentation layer: Countly when a Countly connection is configured,
     * otherwise the data collector implementation.
     */
    private void initInstrumentation() {
        // An empty mct_countly_connection resource selects the data-collector branch; any
        // non-empty value selects Countly.
        String mctCountlyConnection = mResources.getString(R.string.mct_countly_connection);
        if (!TextUtils.isEmpty(mctCountlyConnection)) {
            CountlyImplementation countlyImplementation = new CountlyImplementation();
            // The Countly implementation is configured before the session flag is set and before
            // initialise(), so the manager already holds it when initialised.
            mInstrumentationManager.configure(countlyImplementation);
            try {
                // A missing or unreadable boolean resource throws here; the catch logs it and
                // leaves the Countly default in place.
                boolean disableSessionUpdate = mResources
                        .getBoolean(R.bool.mct_countly_disable_update_session_requests);
                Countly.sharedInstance().setDisableUpdateSessionRequests(disableSessionUpdate);
            } catch (Exception e) {
                mLog.d(LOG_TAG, "no boolean value for countly disable update session requests");
            }
            mInstrumentationManager.initialise(
                    new CountlyConfiguration(mApp.getApplicationContext(),
                            mctCountlyConnection), mLog);
        } else {
            mInstrumentationManager.configure(new DataCollectorImplementation(
                    mResources.getString(R.string.mct_data_collector_send_data), mLog));
        }
    }

    /**
     * Static shutdown of transfer features. It reads mSavedApp, so it requires onCreate() to have
     * run first; the context argument is used only for the two broadcasts at the end.
     */
    public static void exit(Context context){
         Mct.getInstance().stopNearbyManager();

        // OTG teardown happens only when the feature flag is on, matching the setup condition in
        // onCreate().
        if (mSavedApp.getResources().getBoolean(R.bool.otg_feature_enable)) {
            if(OTGManager.doesInstanceExist()){
                // The null arguments are passed only after doesInstanceExist() confirmed an
                // instance, so this call returns that instance rather than building one.
                OTGManager otgManager = OTGManager.getInstance(null, null, null);
                if(otgManager!=null){
                    otgManager.done();
                }
            }
            Mct.getInstance().stopSourceSideOTG();
            OTGManager.removeSourceResponderFolders();
            OTGManager.removeIosOtgBackupFolders(false);
            SyncDriveApplication.otgDevice = null;
        }
        FileShareContent.getInstance().setFileShareMode(false);
        // Clears the static share state held on SyncDriveApplication so a later launch starts
        // without a saved activity or share content.
        SyncDriveApplication.savedActivity = "";
        SyncDriveApplication.fileShareContent = null;
        MctLauncherWrapper.getInstance().stop();
        MctLauncherWrapper.setFileShareContent(null);

        // Both broadcasts are sent after all state has been reset, so receivers observe the
        // cleared state.
        MCTBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_APPLICATION_EXIT));
        MctUpdateBroadcast.broadcastUpdate(context, 2, null, null, null);
    }

    private List<String> getListOfExcludedContent() {
        // The capacity of 5 matches the five sync keys added for tablets.
        final int capacity = 5;
        List<String> elements = new ArrayList<String>(capacity);

        // Only tablets exclude content: call logs, SMS, MMS, MMS attachments and messages. On
        // other devices the list is empty.
        if (mApiConfigManager.isTablet()) {
            elements.add("calllogs.sync");
            elements.add("sms.sync");
            elements.add("mms.sync");
            elements.add("mms.sync.attachments");
            elements.add("messages.sync");
        }

        if( !(elements.size() > 0)){
            // Reinstantiating as empty just for paranoic cleanliness
            elements = new ArrayList<String>();
        }

        return elements;
    }

}
