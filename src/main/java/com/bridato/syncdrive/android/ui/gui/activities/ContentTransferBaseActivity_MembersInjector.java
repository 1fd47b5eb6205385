/*
 * Fills the dependency fields of a ContentTransferBaseActivity through Dagger's MembersInjector
 * contract. Twenty-six Providers are captured once, by the constructor or the static create
 * factory, and kept in final fields. Each injectMembers call pulls one value from every Provider
 * and writes it into the activity. The first ten values go through ActivityTracer_MembersInjector
 * and RootActivity_MembersInjector. The other sixteen go through this class's own static inject
 * methods, which assign the activity's fields directly and can also be called alone to set a
 * single field.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds nothing but the Provider references and keeps no reference to any activity it has
 * injected, so one instance can inject any number of activities.
 */
public final class ContentTransferBaseActivity_MembersInjector implements MembersInjector<ContentTransferBaseActivity> {
    /**
     * This Provider and the nine after it supply values that injectMembers hands to
     * ActivityTracer_MembersInjector (this Log) and RootActivity_MembersInjector (the other nine).
     * These are not fields that this class's own inject methods write.
     */
    private final Provider<Log> mLogProvider;

    private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

    private final Provider<ApiConfigManager> mApiConfigManagerProvider;

    private final Provider<NotificationCreator> mNotificationCreatorProvider;

    /**
     * ActivityRuntimeState has no import, so it resolves to a type in this same package.
     */
    private final Provider<ActivityRuntimeState> mActivityRuntimeStateProvider;

    private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

    private final Provider<PermissionManager> mPermissionManagerProvider;

    private final Provider<ActivityLauncher> mActivityLauncherProvider;

    /**
     * Feeds RootActivity_MembersInjector.injectMPermissionHelper with a
     * MarshmallowPermissionHelper, so the field name and the value type differ here.
     */
    private final Provider<MarshmallowPermissionHelper> mPermissionHelperProvider;

    private final Provider<SpanTokensHelper> mSpanTokensHelperProvider;

    /**
     * From here on, each Provider feeds a field declared on ContentTransferBaseActivity, written
     * by the matching static inject method further down.
     */
    private final Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider;

    private final Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider;

    private final Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;

    private final Provider<WifiManager> mWifiManagerProvider;

    private final Provider<TelephonyManager> mTelephonyManagerProvider;

    private final Provider<TelephonyState> mTelephonyStateProvider;

    private final Provider<NetworkValidator> mNetworkValidatorProvider;

    private final Provider<ConnectivityManager> mConnectivityManagerProvider;

    private final Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider;

    private final Provider<MobileContentTransfer> mMobileContentTransferProvider;

    private final Provider<SyncDrive> mSyncDriveProvider;

    /**
     * Named without the extra Provider suffix because the injected type is itself called
     * WifiStatusProvider. The field still holds a Provider<WifiStatusProvider>, and injectMembers
     * calls get() on it like on the others.
     */
    private final Provider<WifiStatusProvider> mWifiStatusProvider;

    private final Provider<RoutersList> mRoutersListProvider;

    private final Provider<DialogFactory> mDialogFactoryProvider;

    private final Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider;

    /**
     * Has no m prefix because the field it feeds, permissionsDenyDialog, has none either.
     */
    private final Provider<PermissionsDenyDialog> permissionsDenyDialogProvider;

    /**
     * Stores each Provider without calling it or checking it for null, so building the injector
     * creates no dependency. A null Provider only shows up as a NullPointerException when
     * injectMembers calls get() on it. Each parameter has a distinct Provider type, so two
     * arguments passed in swapped positions fail to compile instead of injecting the wrong object.
     */
    public ContentTransferBaseActivity_MembersInjector(Provider<Log> mLogProvider,
            Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<ApiConfigManager> mApiConfigManagerProvider,
            Provider<NotificationCreator> mNotificationCreatorProvider,
            Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            Provider<InstrumentationManager> mInstrumentationManagerProvider,
            Provider<PermissionManager> mPermissionManagerProvider,
            Provider<ActivityLauncher> mActivityLauncherProvider,
            Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider,
            Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<WifiManager> mWifiManagerProvider,
            Provider<TelephonyManager> mTelephonyManagerProvider,
            Provider<TelephonyState> mTelephonyStateProvider,
            Provider<NetworkValidator> mNetworkValidatorProvider,
            Provider<ConnectivityManager> mConnectivityManagerProvider,
            Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
            Provider<MobileContentTransfer> mMobileContentTransferProvider,
            Provider<SyncDrive> mSyncDriveProvider,
            Provider<WifiStatusProvider> mWifiStatusProvider,
            Provider<RoutersList> mRoutersListProvider,
            Provider<DialogFactory> mDialogFactoryProvider,
            Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
            Provider<PermissionsDenyDialog> permissionsDenyDialogProvider) {
        // The order of these assignments has no effect; only injectMembers fixes the order in
        // which values are obtained.
        this.mLogProvider = mLogProvider;
        this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
        this.mApiConfigManagerProvider = mApiConfigManagerProvider;
        this.mNotificationCreatorProvider = mNotificationCreatorProvider;
        this.mActivityRuntimeStateProvider = mActivityRuntimeStateProvider;
        this.mInstrumentationManagerProvider = mInstrumentationManagerProvider;
        this.mPermissionManagerProvider = mPermissionManagerProvider;
        this.mActivityLauncherProvider = mActivityLauncherProvider;
        this.mPermissionHelperProvider = mPermissionHelperProvider;
        this.mSpanTokensHelperProvider = mSpanTokensHelperProvider;
        this.mAutoConnectionHandlerProvider = mAutoConnectionHandlerProvider;
        this.mMobileContentTransferUtilsProvider = mMobileContentTransferUtilsProvider;
        this.mDataCollectionWrapperProvider = mDataCollectionWrapperProvider;
        this.mWifiManagerProvider = mWifiManagerProvider;
        this.mTelephonyManagerProvider = mTelephonyManagerProvider;
        this.mTelephonyStateProvider = mTelephonyStateProvider;
        this.mNetworkValidatorProvider = mNetworkValidatorProvider;
        this.mConnectivityManagerProvider = mConnectivityManagerProvider;
        this.mUncaughtExceptionHelperProvider = mUncaughtExceptionHelperProvider;
        this.mMobileContentTransferProvider = mMobileContentTransferProvider;
        this.mSyncDriveProvider = mSyncDriveProvider;
        this.mWifiStatusProvider = mWifiStatusProvider;
        this.mRoutersListProvider = mRoutersListProvider;
        this.mDialogFactoryProvider = mDialogFactoryProvider;
        this.mDefaultMessagingAppUtilsProvider = mDefaultMessagingAppUtilsProvider;
        this.permissionsDenyDialogProvider = permissionsDenyDialogProvider;
    }

    /**
     * Returns the interface type, so callers depend only on
     * MembersInjector<ContentTransferBaseActivity>. It forwards its twenty-six Providers to the
     * constructor in the same order and caches nothing, so each call yields a separate injector
     * over the same Providers.
     */
    public static MembersInjector<ContentTransferBaseActivity> create(
            Provider<Log> mLogProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            Provider<ApiConfigManager> mApiConfigManagerProvider,
            Provider<NotificationCreator> mNotificationCreatorProvider,
            Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            Provider<InstrumentationManager> mInstrumentationManagerProvider,
            Provider<PermissionManager> mPermissionManagerProvider,
            Provider<ActivityLauncher> mActivityLauncherProvider,
            Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider,
            Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider,
            Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            Provider<WifiManager> mWifiManagerProvider,
            Provider<TelephonyManager> mTelephonyManagerProvider,
            Provider<TelephonyState> mTelephonyStateProvider,
            Provider<NetworkValidator> mNetworkValidatorProvider,
            Provider<ConnectivityManager> mConnectivityManagerProvider,
            Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
            Provider<MobileContentTransfer> mMobileContentTransferProvider,
            Provider<SyncDrive> mSyncDriveProvider,
            Provider<WifiStatusProvider> mWifiStatusProvider,
            Provider<RoutersList> mRoutersListProvider,
            Provider<DialogFactory> mDialogFactoryProvider,
            Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
            Provider<PermissionsDenyDialog> permissionsDenyDialogProvider) {
        return new ContentTransferBaseActivity_MembersInjector(mLogProvider, mPreferencesEndPointProvider, mApiConfigManagerProvider, mNotificationCreatorProvider, mActivityRuntimeStateProvider, mInstrumentationManagerProvider, mPermissionManagerProvider, mActivityLauncherProvider, mPermissionHelperProvider, mSpanTokensHelperProvider, mAutoConnectionHandlerProvider, mMobileContentTransferUtilsProvider, mDataCollectionWrapperProvider, mWifiManagerProvider, mTelephonyManagerProvider, mTelephonyStateProvider, mNetworkValidatorProvider, mConnectivityManagerProvider, mUncaughtExceptionHelperProvider, mMobileContentTransferProvider, mSyncDriveProvider, mWifiStatusProvider, mRoutersListProvider, mDialogFactoryProvider, mDefaultMessagingAppUtilsProvider, permissionsDenyDialogProvider);
    }

    /**
     * Calls get() on every Provider exactly once per call, in the order listed, with
     * ancestor-level fields first and this class's own fields after. Whether a get() builds a new
     * object or hands back a shared one depends on the Provider's binding. Calling this twice on
     * the same activity overwrites every field with the second round of get() results. If a get()
     * throws, every field later in the order keeps its previous value.
     */
    @Override
    public void injectMembers(ContentTransferBaseActivity instance) {
        // The Log is set through ActivityTracer_MembersInjector, unlike the next nine values,
        // which all go through RootActivity_MembersInjector.
        ActivityTracer_MembersInjector.injectMLog(instance, mLogProvider.get());
        RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
        RootActivity_MembersInjector.injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
        RootActivity_MembersInjector.injectMNotificationCreator(instance, mNotificationCreatorProvider.get());
        RootActivity_MembersInjector.injectMActivityRuntimeState(instance, mActivityRuntimeStateProvider.get());
        RootActivity_MembersInjector.injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
        RootActivity_MembersInjector.injectMPermissionManager(instance, mPermissionManagerProvider.get());
        RootActivity_MembersInjector.injectMActivityLauncher(instance, mActivityLauncherProvider.get());
        RootActivity_MembersInjector.injectMPermissionHelper(instance, mPermissionHelperProvider.get());
        RootActivity_MembersInjector.injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
        // From here the values are written by this class's static methods into fields of
        // ContentTransferBaseActivity, in the same order as the Provider fields are declared.
        injectMAutoConnectionHandler(instance, mAutoConnectionHandlerProvider.get());
        injectMMobileContentTransferUtils(instance, mMobileContentTransferUtilsProvider.get());
        injectMDataCollectionWrapper(instance, mDataCollectionWrapperProvider.get());
        injectMWifiManager(instance, mWifiManagerProvider.get());
        injectMTelephonyManager(instance, mTelephonyManagerProvider.get());
        injectMTelephonyState(instance, mTelephonyStateProvider.get());
        injectMNetworkValidator(instance, mNetworkValidatorProvider.get());
        injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
        injectMUncaughtExceptionHelper(instance, mUncaughtExceptionHelperProvider.get());
        injectMMobileContentTransfer(instance, mMobileContentTransferProvider.get());
        injectMSyncDrive(instance, mSyncDriveProvider.get());
        // Here mWifiStatusProvider is the Provider field of this injector, not the injected value;
        // its get() yields the WifiStatusProvider stored in the activity.
        injectMWifiStatusProvider(instance, mWifiStatusProvider.get());
        injectMRoutersList(instance, mRoutersListProvider.get());
        injectMDialogFactory(instance, mDialogFactoryProvider.get());
        injectMDefaultMessagingAppUtils(instance, mDefaultMessagingAppUtilsProvider.get());
        // Last write. Once this returns without an exception, all twenty-six fields hold what
        // their Providers returned during this call.
        injectPermissionsDenyDialog(instance, permissionsDenyDialogProvider.get());
    }

    /**
     * The annotation records, by fully qualified name, the field this method writes. The method
     * writes straight into that field, so the field must be visible from this package; a null
     * argument is stored as is.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mAutoConnectionHandler")
    public static void injectMAutoConnectionHandler(ContentTransferBaseActivity instance,
            AutoConnectionHandler mAutoConnectionHandler) {
        instance.mAutoConnectionHandler = mAutoConnectionHandler;
    }

    /**
     * Stores the MobileContentTransferUtils instance passed in, with no check and no copy made
     * here.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mMobileContentTransferUtils")
    public static void injectMMobileContentTransferUtils(ContentTransferBaseActivity instance,
            MobileContentTransferUtils mMobileContentTransferUtils) {
        instance.mMobileContentTransferUtils = mMobileContentTransferUtils;
    }

    /**
     * Assigns the DataCollectionWrapper directly. Calling it after injectMembers replaces the
     * instance that injectMembers stored.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mDataCollectionWrapper")
    public static void injectMDataCollectionWrapper(ContentTransferBaseActivity instance,
            DataCollectionWrapper mDataCollectionWrapper) {
        instance.mDataCollectionWrapper = mDataCollectionWrapper;
    }

    /**
     * WifiManager is the Android system service type. This method stores whatever instance the
     * caller passes and does not look one up itself.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mWifiManager")
    public static void injectMWifiManager(ContentTransferBaseActivity instance,
            WifiManager mWifiManager) {
        instance.mWifiManager = mWifiManager;
    }

    /**
     * Like the WifiManager setter, this stores the TelephonyManager it is given. Any lookup of the
     * system service happens in the Provider, not here.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mTelephonyManager")
    public static void injectMTelephonyManager(ContentTransferBaseActivity instance,
            TelephonyManager mTelephonyManager) {
        instance.mTelephonyManager = mTelephonyManager;
    }

    /**
     * Stores the TelephonyState object beside the TelephonyManager. The two come from separate
     * Providers and are set by separate calls.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mTelephonyState")
    public static void injectMTelephonyState(ContentTransferBaseActivity instance,
            TelephonyState mTelephonyState) {
        instance.mTelephonyState = mTelephonyState;
    }

    /**
     * Assigns the NetworkValidator from the content-transfer model package. injectMembers sets it
     * after the telephony fields, but the write itself depends on no other field.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mNetworkValidator")
    public static void injectMNetworkValidator(ContentTransferBaseActivity instance,
            NetworkValidator mNetworkValidator) {
        instance.mNetworkValidator = mNetworkValidator;
    }

    /**
     * Stores the ConnectivityManager instance passed in. As with the other Android service types,
     * the Provider decides which instance that is.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mConnectivityManager")
    public static void injectMConnectivityManager(ContentTransferBaseActivity instance,
            ConnectivityManager mConnectivityManager) {
        instance.mConnectivityManager = mConnectivityManager;
    }

    /**
     * Assigns the UncaughtExceptionHelper field. Nothing here installs or registers it anywhere.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mUncaughtExceptionHelper")
    public static void injectMUncaughtExceptionHelper(ContentTransferBaseActivity instance,
            UncaughtExceptionHelper mUncaughtExceptionHelper) {
        instance.mUncaughtExceptionHelper = mUncaughtExceptionHelper;
    }

    /**
     * Stores the MobileContentTransfer value. injectMembers calls this after the
     * MobileContentTransferUtils setter, but the two fields are set independently.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mMobileContentTransfer")
    public static void injectMMobileContentTransfer(ContentTransferBaseActivity instance,
            MobileContentTransfer mMobileContentTransfer) {
        instance.mMobileContentTransfer = mMobileContentTransfer;
    }

    /**
     * Assigns the SyncDrive object from the application package. It is written like every other
     * field here, with no check on the argument.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mSyncDrive")
    public static void injectMSyncDrive(ContentTransferBaseActivity instance, SyncDrive mSyncDrive) {
        instance.mSyncDrive = mSyncDrive;
    }

    /**
     * The parameter shares its name with the injector's Provider field, but in this static method
     * it is the WifiStatusProvider value itself.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mWifiStatusProvider")
    public static void injectMWifiStatusProvider(ContentTransferBaseActivity instance,
            WifiStatusProvider mWifiStatusProvider) {
        instance.mWifiStatusProvider = mWifiStatusProvider;
    }

    /**
     * Stores the RoutersList instance supplied by mRoutersListProvider during injectMembers, or by
     * any direct caller.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mRoutersList")
    public static void injectMRoutersList(ContentTransferBaseActivity instance,
            RoutersList mRoutersList) {
        instance.mRoutersList = mRoutersList;
    }

    /**
     * Assigns the DialogFactory field. Replacing it later through this method affects only dialogs
     * created after the change.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mDialogFactory")
    public static void injectMDialogFactory(ContentTransferBaseActivity instance,
            DialogFactory mDialogFactory) {
        instance.mDialogFactory = mDialogFactory;
    }

    /**
     * Stores the DefaultMessagingAppUtils value, the second-to-last field that injectMembers sets.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.mDefaultMessagingAppUtils")
    public static void injectMDefaultMessagingAppUtils(ContentTransferBaseActivity instance,
            DefaultMessagingAppUtils mDefaultMessagingAppUtils) {
        instance.mDefaultMessagingAppUtils = mDefaultMessagingAppUtils;
    }

    /**
     * The annotation string spells the field as permissionsDenyDialog, without the m prefix,
     * matching how the field is declared on the activity.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity.permissionsDenyDialog")
    public static void injectPermissionsDenyDialog(ContentTransferBaseActivity instance,
            PermissionsDenyDialog permissionsDenyDialog) {
        instance.permissionsDenyDialog = permissionsDenyDialog;
    }
}
