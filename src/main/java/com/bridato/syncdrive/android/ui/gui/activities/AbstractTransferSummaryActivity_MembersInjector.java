/*
 * Fills the injectable fields of an AbstractTransferSummaryActivity from twenty-seven javax.inject
 * providers handed in once at construction. The providers sit in final fields and nothing is read
 * from them until injectMembers runs. That method calls get() on each provider exactly once and
 * passes the value to a static setter. The setters of ActivityTracer_MembersInjector run first,
 * then those of RootActivity_MembersInjector, then those of
 * ContentTransferBaseActivity_MembersInjector, and injectMFileFactory for this class's own field
 * runs last. BaseActivity_MembersInjector in this document walks the same first ten providers in
 * the same order, so a change to one of those shared fields needs the same change in both
 * injectors.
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
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

/**
 * Holds no state apart from the providers, so one injector can be reused for any number of
 * activity instances, and every call to injectMembers asks the providers for values afresh.
 */
public final class AbstractTransferSummaryActivity_MembersInjector
        implements MembersInjector<AbstractTransferSummaryActivity> {
    /**
     * The first ten provider fields match, in type and order, the first ten of
     * BaseActivity_MembersInjector; they feed the ActivityTracer and RootActivity setters.
     */
    private final javax.inject.Provider<com.minonia.util.Log> mLogProvider;

    private final javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

    private final javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider;

    private final javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider;

    /**
     * Its value is written through RootActivity_MembersInjector.injectMActivityRuntimeState;
     * ActivityRuntimeState_Factory in this document builds such objects, each from one Log.
     */
    private final javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider;

    private final javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider;

    private final javax.inject.Provider<PermissionManager> mPermissionManagerProvider;

    private final javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider;

    private final javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider;

    private final javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider;

    /**
     * This and the next fifteen providers, through permissionsDenyDialogProvider, feed the sixteen
     * ContentTransferBaseActivity_MembersInjector setters called in injectMembers.
     */
    private final javax.inject.Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider;

    private final javax.inject.Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider;

    private final javax.inject.Provider<DataCollectionWrapper> mDataCollectionWrapperProvider;

    private final javax.inject.Provider<WifiManager> mWifiManagerProvider;

    private final javax.inject.Provider<TelephonyManager> mTelephonyManagerProvider;

    private final javax.inject.Provider<TelephonyState> mTelephonyStateProvider;

    private final javax.inject.Provider<NetworkValidator> mNetworkValidatorProvider;

    private final javax.inject.Provider<ConnectivityManager> mConnectivityManagerProvider;

    private final javax.inject.Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider;

    private final javax.inject.Provider<MobileContentTransfer> mMobileContentTransferProvider;

    private final javax.inject.Provider<SyncDrive> mSyncDriveProvider;

    /**
     * This field is a provider of WifiStatusProvider objects, and calling get() on it yields the
     * value that injectMWifiStatusProvider receives.
     */
    private final javax.inject.Provider<WifiStatusProvider> mWifiStatusProvider;

    private final javax.inject.Provider<RoutersList> mRoutersListProvider;

    private final javax.inject.Provider<DialogFactory> mDialogFactoryProvider;

    private final javax.inject.Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider;

    /**
     * Unlike its neighbours it has no m prefix, matching the setter injectPermissionsDenyDialog
     * that it feeds.
     */
    private final javax.inject.Provider<PermissionsDenyDialog> permissionsDenyDialogProvider;

    /**
     * The only provider whose value lands in a field declared by AbstractTransferSummaryActivity
     * itself, written by injectMFileFactory at the end of injectMembers.
     */
    private final javax.inject.Provider<FileFactory> mFileFactoryProvider;

    /**
     * Stores each provider without calling it and without a null check, so a null provider is only
     * noticed when injectMembers calls get() on it and a NullPointerException is thrown. Each
     * parameter has a different Provider type argument, so passing two of them in swapped
     * positions is rejected as a type mismatch and cannot misroute a value.
     */
    public AbstractTransferSummaryActivity_MembersInjector(
            javax.inject.Provider<com.minonia.util.Log> mLogProvider,
            javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider,
            javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider,
            javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider,
            javax.inject.Provider<PermissionManager> mPermissionManagerProvider,
            javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider,
            javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            javax.inject.Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider,
            javax.inject.Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider,
            javax.inject.Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            javax.inject.Provider<WifiManager> mWifiManagerProvider,
            javax.inject.Provider<TelephonyManager> mTelephonyManagerProvider,
            javax.inject.Provider<TelephonyState> mTelephonyStateProvider,
            javax.inject.Provider<NetworkValidator> mNetworkValidatorProvider,
            javax.inject.Provider<ConnectivityManager> mConnectivityManagerProvider,
            javax.inject.Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
            javax.inject.Provider<MobileContentTransfer> mMobileContentTransferProvider,
            javax.inject.Provider<SyncDrive> mSyncDriveProvider,
            javax.inject.Provider<WifiStatusProvider> mWifiStatusProvider,
            javax.inject.Provider<RoutersList> mRoutersListProvider,
            javax.inject.Provider<DialogFactory> mDialogFactoryProvider,
            javax.inject.Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
            javax.inject.Provider<PermissionsDenyDialog> permissionsDenyDialogProvider,
            javax.inject.Provider<FileFactory> mFileFactoryProvider) {
        // Assignments only: no provider is asked for a value here, so building the injector never
        // creates any of the dependencies.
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
        this.mFileFactoryProvider = mFileFactoryProvider;
    }

    /**
     * Static entry point that forwards its twenty-seven providers, in the same order, to the
     * constructor. It returns the result typed as the MembersInjector interface, so callers need
     * not name this class.
     */
    public static MembersInjector<AbstractTransferSummaryActivity> create(
            javax.inject.Provider<com.minonia.util.Log> mLogProvider,
            javax.inject.Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
            javax.inject.Provider<ApiConfigManager> mApiConfigManagerProvider,
            javax.inject.Provider<NotificationCreator> mNotificationCreatorProvider,
            javax.inject.Provider<ActivityRuntimeState> mActivityRuntimeStateProvider,
            javax.inject.Provider<InstrumentationManager> mInstrumentationManagerProvider,
            javax.inject.Provider<PermissionManager> mPermissionManagerProvider,
            javax.inject.Provider<ActivityLauncher> mActivityLauncherProvider,
            javax.inject.Provider<MarshmallowPermissionHelper> mPermissionHelperProvider,
            javax.inject.Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            javax.inject.Provider<AutoConnectionHandler> mAutoConnectionHandlerProvider,
            javax.inject.Provider<MobileContentTransferUtils> mMobileContentTransferUtilsProvider,
            javax.inject.Provider<DataCollectionWrapper> mDataCollectionWrapperProvider,
            javax.inject.Provider<WifiManager> mWifiManagerProvider,
            javax.inject.Provider<TelephonyManager> mTelephonyManagerProvider,
            javax.inject.Provider<TelephonyState> mTelephonyStateProvider,
            javax.inject.Provider<NetworkValidator> mNetworkValidatorProvider,
            javax.inject.Provider<ConnectivityManager> mConnectivityManagerProvider,
            javax.inject.Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
            javax.inject.Provider<MobileContentTransfer> mMobileContentTransferProvider,
            javax.inject.Provider<SyncDrive> mSyncDriveProvider,
            javax.inject.Provider<WifiStatusProvider> mWifiStatusProvider,
            javax.inject.Provider<RoutersList> mRoutersListProvider,
            javax.inject.Provider<DialogFactory> mDialogFactoryProvider,
            javax.inject.Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider,
            javax.inject.Provider<PermissionsDenyDialog> permissionsDenyDialogProvider,
            javax.inject.Provider<FileFactory> mFileFactoryProvider) {
        // Each call returns a new injector and nothing is cached, so two calls with the same
        // providers give two separate objects.
        return new AbstractTransferSummaryActivity_MembersInjector(mLogProvider,
                mPreferencesEndPointProvider, mApiConfigManagerProvider, mNotificationCreatorProvider,
                mActivityRuntimeStateProvider, mInstrumentationManagerProvider,
                mPermissionManagerProvider, mActivityLauncherProvider, mPermissionHelperProvider,
                mSpanTokensHelperProvider, mAutoConnectionHandlerProvider,
                mMobileContentTransferUtilsProvider, mDataCollectionWrapperProvider,
                mWifiManagerProvider, mTelephonyManagerProvider, mTelephonyStateProvider,
                mNetworkValidatorProvider, mConnectivityManagerProvider, mUncaughtExceptionHelperProvider,
                mMobileContentTransferProvider, mSyncDriveProvider, mWifiStatusProvider,
                mRoutersListProvider, mDialogFactoryProvider, mDefaultMessagingAppUtilsProvider,
                permissionsDenyDialogProvider, mFileFactoryProvider);
    }

    /**
     * Sets every injectable field of the given activity by calling get() once on each of the
     * twenty-seven providers and handing the value to a static setter. Values are obtained and
     * assigned one by one with no rollback, so if a provider throws, the fields before it are
     * already set and those after it stay untouched. A null instance fails at the first setter:
     * mLogProvider.get() has already run, and the assignment to instance.mLog then throws
     * NullPointerException.
     */
    @Override
    public void injectMembers(AbstractTransferSummaryActivity instance) {
        // Passing instance to injectMLog, whose parameter is an ActivityTracer, compiles only
        // because AbstractTransferSummaryActivity is assignable to ActivityTracer.
        com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer_MembersInjector.injectMLog(
                instance, mLogProvider.get());
        // The nine RootActivity_MembersInjector setters take the next nine providers in
        // declaration order, the same sequence that BaseActivity_MembersInjector.injectMembers
        // uses.
        RootActivity_MembersInjector.injectMPreferencesEndPoint(
                instance, mPreferencesEndPointProvider.get());
        RootActivity_MembersInjector.injectMApiConfigManager(
                instance, mApiConfigManagerProvider.get());
        RootActivity_MembersInjector.injectMNotificationCreator(
                instance, mNotificationCreatorProvider.get());
        RootActivity_MembersInjector.injectMActivityRuntimeState(
                instance, mActivityRuntimeStateProvider.get());
        RootActivity_MembersInjector.injectMInstrumentationManager(
                instance, mInstrumentationManagerProvider.get());
        RootActivity_MembersInjector.injectMPermissionManager(
                instance, mPermissionManagerProvider.get());
        RootActivity_MembersInjector.injectMActivityLauncher(instance, mActivityLauncherProvider.get());
        RootActivity_MembersInjector.injectMPermissionHelper(
                instance, mPermissionHelperProvider.get());
        RootActivity_MembersInjector.injectMSpanTokensHelper(
                instance, mSpanTokensHelperProvider.get());
        // From here the sixteen ContentTransferBaseActivity_MembersInjector setters run;
        // BaseActivity_MembersInjector calls none of them.
        ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(
                instance, mAutoConnectionHandlerProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(
                instance, mMobileContentTransferUtilsProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(
                instance, mDataCollectionWrapperProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMWifiManager(
                instance, mWifiManagerProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(
                instance, mTelephonyManagerProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(
                instance, mTelephonyStateProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(
                instance, mNetworkValidatorProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(
                instance, mConnectivityManagerProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(
                instance, mUncaughtExceptionHelperProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(
                instance, mMobileContentTransferProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(
                instance, mSyncDriveProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(
                instance, mWifiStatusProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMRoutersList(
                instance, mRoutersListProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(
                instance, mDialogFactoryProvider.get());
        ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(
                instance, mDefaultMessagingAppUtilsProvider.get());
        // The dialog object is requested from its provider on every injectMembers call, so each
        // injected activity gets whatever that provider returns at that moment.
        ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(
                instance, permissionsDenyDialogProvider.get());
        // Last step: writes the one field AbstractTransferSummaryActivity declares itself, after
        // all the fields set through the other injectors.
        injectMFileFactory(instance, mFileFactoryProvider.get());
    }

    /**
     * The annotation string names the field this setter writes,
     * AbstractTransferSummaryActivity.mFileFactory; renaming that field means changing this string
     * and the assignment below together.
     */
    @InjectedFieldSignature(
            "com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity.mFileFactory")
    public static void injectMFileFactory(AbstractTransferSummaryActivity instance, FileFactory mFileFactory) {
        // A direct assignment, so mFileFactory must be visible from this package and cannot be
        // private. Being public and static, the setter can also be called on its own to set just
        // this field without touching any provider.
        instance.mFileFactory = mFileFactory;
    }
}
