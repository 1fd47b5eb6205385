/*
 * A Dagger component that builds one object graph from a SyncDriveModule and fills the fields of a
 * SyncDrive instance and of activities, dialogs, fragments, a receiver and a service. The Builder
 * takes the module, and the private constructor runs initialize, which assigns one Provider per
 * binding. Every binding except the target SDK version is wrapped in DoubleCheck, so its object is
 * created on the first get() and that one object is then shared by every target that asks for it.
 * Each public inject overload forwards to a private helper, which calls member injectors from the
 * most general group to the most specific and takes each value from the stored providers. Nothing
 * is built when the component is created; the first injection that needs a binding triggers its
 * construction.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.TimeChange;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper_Factory;
import com.bridato.syncdrive.android.model.application.WifiConnectionStateListener;
import com.bridato.syncdrive.android.model.application.WifiConnectionStateListener_Factory;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager_Factory;
import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.configuration.DebugProperties_Factory;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils_Factory;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.transport.UploadQueueState;
import com.bridato.syncdrive.android.model.transport.UploadQueueState_Factory;
import com.bridato.syncdrive.android.model.util.PackageNameHelper;
import com.bridato.syncdrive.android.model.util.PackageNameHelper_Factory;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper_Factory;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider;
import com.bridato.syncdrive.android.model.util.WifiStatusProvider_Factory;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState_Factory;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState_Factory;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment_MembersInjector;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState_Factory;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer;
import com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity;
import com.bridato.syncdrive.android.ui.gui.activities.RootActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity;
import com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog_MembersInjector;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory_Factory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory_Factory;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher_Factory;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService;
import com.bridato.syncdrive.android.ui.p2p.MCTNetworkService_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientDynamicInventorySelectionActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning;
import com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAboutActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.MctPoliciesWebViewActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.MctSplashStartupActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.MctStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator;
import com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity;
import com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity_MembersInjector;
import com.bridato.syncdrive.android.ui.p2p.activities.era.MctGenericWebView;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager_Factory;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper_Factory;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog_MembersInjector;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity;
import com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity_MembersInjector;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.interfaces.MobileContentTransfer;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.DataStorage;
import com.minonia.storage.Storage;
import com.minonia.storage.factory.FileFactory;
import com.minonia.storage.factory.FileInputStreamFactory;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSyncDriveInterface implements SyncDriveInterface {
  /**
   * Kept after construction because the permissions-deny dialog binding has no stored provider.
   * Each injection helper that sets that dialog calls the module's factory method on this field
   * directly, so the module must stay reachable for the component's whole life.
   */
  private final SyncDriveModule syncDriveModule;

  /**
   * Context binding, memoized by DoubleCheck. It is never read with get() in this class. It is
   * only handed to the factories of ApiConfigManager, DebugProperties, ConnectivityState,
   * TelephonyState, PackageNameHelper, MarshmallowPermissionHelper, MobileContentTransferUtils and
   * WifiHotSpotManager, so all of them receive the same Context object.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Memoized Resources. The same object is injected into SyncDrive and PermissionsDenyDialog and
   * is also passed to the ApiConfigManager factory.
   */
  private Provider<Resources> provideResourcesProvider;

  /**
   * The most widely shared binding. One Log object goes to SyncDrive, to every helper that runs
   * the ActivityTracer injector, to both feedback fragments and to the network service, and it is
   * also handed to most of the class-based factories in initialize.
   */
  private Provider<Log> provideLogProvider;

  /**
   * Memoized DataStorage. It is read directly only by the SyncDrive helper; the ApiConfigManager
   * factory is its other consumer.
   */
  private Provider<DataStorage> provideDataStorageProvider;

  /**
   * Memoized PreferencesEndPoint. It feeds the TimeChange, UncaughtExceptionHelper,
   * MarshmallowPermissionHelper and ApiConfigManager factories and is injected directly into many
   * targets, so preference reads and writes everywhere go through one object.
   */
  private Provider<PreferencesEndPoint> providePreferenceEndPointProvider;

  /**
   * Memoized Storage, consumed only by the ApiConfigManager and DebugProperties factories.
   */
  private Provider<Storage> provideStorageProvider;

  /**
   * The only provider not wrapped in DoubleCheck, so each get() calls the module's method again
   * instead of returning a cached value. It is reached only through the ApiConfigManager factory,
   * and that factory is itself memoized.
   */
  private Provider<Integer> provideTargetSdkVersionProvider;

  /**
   * Seven-input ApiConfigManager, built once on the first get(). The RootActivity group,
   * CustomAlertDialog, the splash helper, the target-transfer helper and
   * MarshmallowPermissionHelper all share this one object.
   */
  private Provider<ApiConfigManager> apiConfigManagerProvider;

  /**
   * Memoized FileFactory. The DebugProperties and MobileContentTransferUtils factories use it, and
   * it is injected directly into the target-transfer and transfer-summary screens.
   */
  private Provider<FileFactory> provideFileFactoryProvider;

  /**
   * Consumed only by the DebugProperties factory and never injected directly.
   */
  private Provider<FileInputStreamFactory> provideFileInputStreamFactoryProvider;

  /**
   * String binding supplied by the module and consumed only by the DebugProperties factory.
   * Because it is memoized, the module method runs at most once.
   */
  private Provider<String> provideApplicationDebugFileProvider;

  /**
   * Memoized ToastFactory. It feeds DebugProperties and DialogFactory and is injected into the
   * dynamic-content selection screens.
   */
  private Provider<ToastFactory> provideToastFactoryProvider;

  /**
   * DebugProperties built from six providers: context, file factory, input-stream factory, debug
   * file name, storage and toast factory. SyncDrive and the helpers that run the
   * MctAbstractStartupActivity or AbstractSelectDynamicContentActivity injectors share it.
   */
  private Provider<DebugProperties> debugPropertiesProvider;

  /**
   * Depends only on Log. It is injected only into SyncDrive.
   */
  private Provider<WifiConnectionStateListener> wifiConnectionStateListenerProvider;

  /**
   * Memoized platform ConnectivityManager. The same object is injected directly into
   * content-transfer screens and MCTNetworkService, and it is also passed to the ConnectivityState
   * and WifiStatusProvider factories.
   */
  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  /**
   * ConnectivityState built from context, log and the shared ConnectivityManager. SyncDrive,
   * QRCodeGenerator, the source-transfer screen and the MctContentRetrievingAbstractActivity group
   * all receive this one object.
   */
  private Provider<ConnectivityState> connectivityStateProvider;

  /**
   * Memoized platform TelephonyManager, used both directly by content-transfer screens and by the
   * TelephonyState and WifiStatusProvider factories.
   */
  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  /**
   * Created by a factory with no inputs and never injected directly. Its single consumer is the
   * TelephonyState factory.
   */
  private Provider<UploadQueueState> uploadQueueStateProvider;

  /**
   * TelephonyState combines context, log, the TelephonyManager and the UploadQueueState. The
   * content-transfer group and SyncDrive share it.
   */
  private Provider<TelephonyState> telephonyStateProvider;

  /**
   * Shared between the SyncDrive helper and the TimeChangeReceiver helper, so both work on the
   * same TimeChange object for the component's life.
   */
  private Provider<TimeChange> timeChangeProvider;

  /**
   * Injected into SyncDrive and into the helpers that run the BaseActivity injector.
   */
  private Provider<WarningFactory> warningFactoryProvider;

  /**
   * Depends only on Context and is injected only into SyncDrive.
   */
  private Provider<PackageNameHelper> packageNameHelperProvider;

  /**
   * Built from Log and PreferencesEndPoint. SyncDrive, the content-transfer group and both
   * feedback fragments share the one object.
   */
  private Provider<UncaughtExceptionHelper> uncaughtExceptionHelperProvider;

  /**
   * Module-supplied and memoized. It is injected into SyncDrive, the RootActivity group and both
   * feedback fragments.
   */
  private Provider<InstrumentationManager> provideInstrumentationManagerProvider;

  private Provider<NotificationCreator> provideNotificationCreatorProvider;

  /**
   * Built from Log. Every target that runs the RootActivity injector receives the same
   * ActivityRuntimeState.
   */
  private Provider<ActivityRuntimeState> activityRuntimeStateProvider;

  /**
   * Module-supplied PermissionManager, shared by the RootActivity group and PermissionsDenyDialog.
   */
  private Provider<PermissionManager> providesPermissionManagerProvider;

  /**
   * Created by a factory with no inputs. It is shared by the RootActivity group, CustomAlertDialog
   * and the splash screen.
   */
  private Provider<ActivityLauncher> activityLauncherProvider;

  /**
   * This SyncDrive comes from the module and is separate from the object passed to
   * inject(SyncDrive). This component never links the two, so whether they are the same object
   * depends on what the module returns.
   */
  private Provider<SyncDrive> provideSyncDriveProvider;

  /**
   * Module-supplied DataCollectionWrapper. It feeds MarshmallowPermissionHelper and is injected
   * into the content-transfer group and the feedback fragments.
   */
  private Provider<DataCollectionWrapper> provideDataCollectionWrapperProvider;

  /**
   * Five-input helper built from the module's SyncDrive, context, preferences, data collection
   * wrapper and ApiConfigManager. Every target in the RootActivity group receives it as its
   * permission helper.
   */
  private Provider<MarshmallowPermissionHelper> marshmallowPermissionHelperProvider;

  /**
   * No-input factory. One SpanTokensHelper is shared by the RootActivity group,
   * PermissionsDenyDialog and CustomAlertDialog.
   */
  private Provider<SpanTokensHelper> spanTokensHelperProvider;

  private Provider<TextUtils> provideTextUtilsProvider;

  /**
   * DialogFactory built from Log and ToastFactory. The same object is handed to every screen or
   * dialog that asks for one, including targets that receive it twice through two injectors.
   */
  private Provider<DialogFactory> dialogFactoryProvider;

  /**
   * Module-supplied AutoConnectionHandler, injected only through the ContentTransferBaseActivity
   * injector.
   */
  private Provider<AutoConnectionHandler> provideAutoConnectionHandlerProvider;

  private Provider<MobileContentTransferUtils> mobileContentTransferUtilsProvider;

  /**
   * Memoized platform WifiManager, injected into the content-transfer group and passed to the
   * WifiStatusProvider factory.
   */
  private Provider<WifiManager> provideWifiManagerProvider;

  private Provider<NetworkValidator> provideNetworkValidatorProvider;

  /**
   * Module-supplied MobileContentTransfer. Every content-transfer screen holds the same object, so
   * state it keeps is visible across those screens.
   */
  private Provider<MobileContentTransfer> provideMobileContentTransferProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  /**
   * Combines the Wi-Fi, connectivity and telephony managers, the log and the ContentResolver. The
   * ContentResolver binding has no other consumer.
   */
  private Provider<WifiStatusProvider> wifiStatusProvider;

  /**
   * Module-supplied RoutersList, shared by the content-transfer group and MCTNetworkService.
   */
  private Provider<RoutersList> provideRoutersListProvider;

  /**
   * Module-supplied DefaultMessagingAppUtils. Some targets receive it through two different
   * injectors but always as this one object.
   */
  private Provider<DefaultMessagingAppUtils> provideDefaultMessagingAppUtilsProvider;

  /**
   * Built from Context and Log. It is injected only into QRCodeGenerator, MCTQRCodeScanning and
   * ServerIpAndPortDisplayActivity.
   */
  private Provider<WifiHotSpotManager> wifiHotSpotManagerProvider;

  /**
   * Private, so a component can only come from Builder.build, which has already rejected a missing
   * module. The module is stored first; initialize wires providers from the parameter, and the
   * injection helpers later read the stored field.
   */
  private DaggerSyncDriveInterface(SyncDriveModule syncDriveModuleParam) {
    this.syncDriveModule = syncDriveModuleParam;
    initialize(syncDriveModuleParam);

  }

  /**
   * Each call returns a fresh Builder, which must be given a module before build succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Wires every provider without building anything, because DoubleCheck defers the underlying
   * factory until the first get(). Each Factory.create call receives the current value of the
   * provider fields passed to it, so a provider must be assigned before any line that passes it.
   * For example, ApiConfigManager comes after the seven providers it takes, and TelephonyState
   * comes after UploadQueueState. Moving a line above its inputs would hand the factory a null
   * provider, and the failure would appear only when that binding is first requested.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final SyncDriveModule syncDriveModuleParam) {
    // Assigned first because most class-based factories below take the Log provider.
    this.provideLogProvider = DoubleCheck.provider(SyncDriveModule_ProvideLogFactory.create(syncDriveModuleParam));

    this.provideDataStorageProvider = DoubleCheck.provider(SyncDriveModule_ProvideDataStorageFactory.create(syncDriveModuleParam));

    this.providePreferenceEndPointProvider = DoubleCheck.provider(SyncDriveModule_ProvidePreferenceEndPointFactory.create(syncDriveModuleParam));

    this.provideContextProvider = DoubleCheck.provider(SyncDriveModule_ProvideContextFactory.create(syncDriveModuleParam));

    this.provideResourcesProvider = DoubleCheck.provider(SyncDriveModule_ProvideResourcesFactory.create(syncDriveModuleParam));

    this.provideStorageProvider = DoubleCheck.provider(SyncDriveModule_ProvideStorageFactory.create(syncDriveModuleParam));

    // Deliberately left bare, so repeated reads call the module again; it must still come before
    // the ApiConfigManager line that takes it.
    this.provideTargetSdkVersionProvider = SyncDriveModule_ProvideTargetSdkVersionFactory.create(syncDriveModuleParam);

    // All seven inputs are assigned above this line. On the first get() the factory resolves each
    // one, which can trigger construction of Context, Resources, DataStorage, Storage, preferences
    // and Log if nothing has requested them yet.
    this.apiConfigManagerProvider = DoubleCheck.provider(ApiConfigManager_Factory.create(provideContextProvider, provideResourcesProvider, provideDataStorageProvider, provideStorageProvider, providePreferenceEndPointProvider, provideLogProvider, provideTargetSdkVersionProvider));

    this.provideFileFactoryProvider = DoubleCheck.provider(SyncDriveModule_ProvideFileFactoryFactory.create(syncDriveModuleParam));

    this.provideFileInputStreamFactoryProvider = DoubleCheck.provider(SyncDriveModule_ProvideFileInputStreamFactoryFactory.create(syncDriveModuleParam));

    this.provideApplicationDebugFileProvider = DoubleCheck.provider(SyncDriveModule_ProvideApplicationDebugFileFactory.create(syncDriveModuleParam));

    this.provideToastFactoryProvider = DoubleCheck.provider(SyncDriveModule_ProvideToastFactoryFactory.create(syncDriveModuleParam));

    // Needs the file factory, input-stream factory, debug file name and toast factory, which are
    // assigned directly above, plus Context and Storage from earlier lines.
    this.debugPropertiesProvider = DoubleCheck.provider(DebugProperties_Factory.create(provideContextProvider, provideFileFactoryProvider, provideFileInputStreamFactoryProvider, provideApplicationDebugFileProvider, provideStorageProvider, provideToastFactoryProvider));

    this.wifiConnectionStateListenerProvider = DoubleCheck.provider(WifiConnectionStateListener_Factory.create(provideLogProvider));

    this.provideConnectivityManagerProvider = DoubleCheck.provider(SyncDriveModule_ProvideConnectivityManagerFactory.create(syncDriveModuleParam));

    // Placed after the ConnectivityManager line because this factory captures that provider.
    this.connectivityStateProvider = DoubleCheck.provider(ConnectivityState_Factory.create(provideContextProvider, provideLogProvider, provideConnectivityManagerProvider));

    this.provideTelephonyManagerProvider = DoubleCheck.provider(SyncDriveModule_ProvideTelephonyManagerFactory.create(syncDriveModuleParam));

    this.uploadQueueStateProvider = DoubleCheck.provider(UploadQueueState_Factory.create());

    // Placed after the UploadQueueState line because this factory captures that provider.
    // TelephonyState is the only consumer of UploadQueueState.
    this.telephonyStateProvider = DoubleCheck.provider(TelephonyState_Factory.create(provideContextProvider, provideLogProvider, provideTelephonyManagerProvider, uploadQueueStateProvider));

    // Takes only the preferences provider. The resulting TimeChange is later shared by SyncDrive
    // and TimeChangeReceiver.
    this.timeChangeProvider = DoubleCheck.provider(TimeChange_Factory.create(providePreferenceEndPointProvider));

    this.warningFactoryProvider = DoubleCheck.provider(WarningFactory_Factory.create(provideLogProvider));

    this.packageNameHelperProvider = DoubleCheck.provider(PackageNameHelper_Factory.create(provideContextProvider));

    this.uncaughtExceptionHelperProvider = DoubleCheck.provider(UncaughtExceptionHelper_Factory.create(provideLogProvider, providePreferenceEndPointProvider));

    this.provideInstrumentationManagerProvider = DoubleCheck.provider(SyncDriveModule_ProvideInstrumentationManagerFactory.create(syncDriveModuleParam));

    this.provideNotificationCreatorProvider = DoubleCheck.provider(SyncDriveModule_ProvideNotificationCreatorFactory.create(syncDriveModuleParam));

    this.activityRuntimeStateProvider = DoubleCheck.provider(ActivityRuntimeState_Factory.create(provideLogProvider));

    this.providesPermissionManagerProvider = DoubleCheck.provider(SyncDriveModule_ProvidesPermissionManagerFactory.create(syncDriveModuleParam));

    this.activityLauncherProvider = DoubleCheck.provider(ActivityLauncher_Factory.create());

    this.provideSyncDriveProvider = DoubleCheck.provider(SyncDriveModule_ProvideSyncDriveFactory.create(syncDriveModuleParam));

    this.provideDataCollectionWrapperProvider = DoubleCheck.provider(SyncDriveModule_ProvideDataCollectionWrapperFactory.create(syncDriveModuleParam));

    // Depends on the SyncDrive and DataCollectionWrapper providers assigned just above and on
    // ApiConfigManager from earlier, so it must stay below all three.
    this.marshmallowPermissionHelperProvider = DoubleCheck.provider(MarshmallowPermissionHelper_Factory.create(provideSyncDriveProvider, provideContextProvider, providePreferenceEndPointProvider, provideDataCollectionWrapperProvider, apiConfigManagerProvider));

    this.spanTokensHelperProvider = DoubleCheck.provider(SpanTokensHelper_Factory.create());

    this.provideTextUtilsProvider = DoubleCheck.provider(SyncDriveModule_ProvideTextUtilsFactory.create(syncDriveModuleParam));

    // Placed after ToastFactory, which it captures along with Log.
    this.dialogFactoryProvider = DoubleCheck.provider(DialogFactory_Factory.create(provideLogProvider, provideToastFactoryProvider));

    this.provideAutoConnectionHandlerProvider = DoubleCheck.provider(SyncDriveModule_ProvideAutoConnectionHandlerFactory.create(syncDriveModuleParam));

    // Captures Context, Log and the FileFactory assigned earlier.
    this.mobileContentTransferUtilsProvider = DoubleCheck.provider(MobileContentTransferUtils_Factory.create(provideContextProvider, provideLogProvider, provideFileFactoryProvider));

    this.provideWifiManagerProvider = DoubleCheck.provider(SyncDriveModule_ProvideWifiManagerFactory.create(syncDriveModuleParam));

    this.provideNetworkValidatorProvider = DoubleCheck.provider(SyncDriveModule_ProvideNetworkValidatorFactory.create(syncDriveModuleParam));

    this.provideMobileContentTransferProvider = DoubleCheck.provider(SyncDriveModule_ProvideMobileContentTransferFactory.create(syncDriveModuleParam));

    this.provideContentResolverProvider = DoubleCheck.provider(SyncDriveModule_ProvideContentResolverFactory.create(syncDriveModuleParam));

    // Needs the Wi-Fi, connectivity, telephony and ContentResolver providers. The Wi-Fi and
    // ContentResolver providers are assigned directly above this line.
    this.wifiStatusProvider = DoubleCheck.provider(WifiStatusProvider_Factory.create(provideWifiManagerProvider, provideConnectivityManagerProvider, provideTelephonyManagerProvider, provideLogProvider, provideContentResolverProvider));

    this.provideRoutersListProvider = DoubleCheck.provider(SyncDriveModule_ProvideRoutersListFactory.create(syncDriveModuleParam));

    this.provideDefaultMessagingAppUtilsProvider = DoubleCheck.provider(SyncDriveModule_ProvideDefaultMessagingAppUtilsFactory.create(syncDriveModuleParam));

    // Last assignment. Only Context and Log are captured, so this line could move anywhere after
    // those two.
    this.wifiHotSpotManagerProvider = DoubleCheck.provider(WifiHotSpotManager_Factory.create(provideContextProvider, provideLogProvider));
  }

  /**
   * Fills the fields of an existing SyncDrive and returns nothing. The helper's return value is
   * dropped, so the object is not stored anywhere in this component.
   */
  @Override
  public void inject(SyncDrive syncDrive) {
    injectSyncDrive(syncDrive);
  }

  /**
   * Java picks the overload from the argument's static type. A PermissionActivity held in a
   * RootActivity-typed variable lands here and gets only the ActivityTracer and RootActivity
   * fields, not its own TextUtils or deny dialog.
   */
  @Override
  public void inject(RootActivity activity) {
    injectRootActivity(activity);
  }

  @Override
  public void inject(ActivityTracer activityTracer) {
    injectActivityTracer(activityTracer);
  }

  /**
   * Runs the full RootActivity group plus PermissionActivity's own two fields; the matching helper
   * sets twelve fields in all.
   */
  @Override
  public void inject(PermissionActivity permissionActivity) {
    injectPermissionActivity(permissionActivity);
  }

  /**
   * Sets four dialog fields and no Log, because no ActivityTracer or RootActivity injector runs
   * for this type.
   */
  @Override
  public void inject(PermissionsDenyDialog permissionsDenyDialog) {
    injectPermissionsDenyDialog(permissionsDenyDialog);
  }

  @Override
  public void inject(DialogFactory dialogFactory) {
  }

  /**
   * Sets three fields: SpanTokensHelper, ActivityLauncher and ApiConfigManager.
   */
  @Override
  public void inject(CustomAlertDialog customAlertDialog) {
    injectCustomAlertDialog(customAlertDialog);
  }

  /**
   * The helper for this type makes the same calls, in the same order, as the
   * MctAbstractStartupActivity helper.
   */
  @Override
  public void inject(MctStartupActivity mctStartupActivity) {
    injectMctStartupActivity(mctStartupActivity);
  }

  /**
   * Fills the ActivityTracer, RootActivity and ContentTransferBaseActivity groups and then
   * DebugProperties. Passing a subclass through this overload skips the subclass's own fields, as
   * with any overload chosen by static type.
   */
  @Override
  public void inject(MctAbstractStartupActivity mctAbstractStartupActivity) {
    injectMctAbstractStartupActivity(mctAbstractStartupActivity);
  }

  /**
   * Sets the base three groups only, without the DebugProperties field that the startup-style
   * helpers add.
   */
  @Override
  public void inject(ContentTransferBaseActivity contentTransferBaseActivity) {
    injectContentTransferBaseActivity(contentTransferBaseActivity);
  }

  /**
   * Same call list as the MctAbstractStartupActivity helper, including DebugProperties.
   */
  @Override
  public void inject(MobileContentTransferIntro mobileContentTransferIntro) {
    injectMobileContentTransferIntro(mobileContentTransferIntro);
  }

  /**
   * Same call list as the ContentTransferBaseActivity helper; no DebugProperties.
   */
  @Override
  public void inject(MctAboutActivity mctAboutActivity) {
    injectMctAboutActivity(mctAboutActivity);
  }

  @Override
  public void inject(MctPoliciesWebViewActivity mctPoliciesWebViewActivity) {
    injectMctPoliciesWebViewActivity(mctPoliciesWebViewActivity);
  }

  /**
   * Adds ConnectivityState and the hotspot manager after the content-transfer group.
   */
  @Override
  public void inject(QRCodeGenerator qrCodeGenerator) {
    injectQRCodeGenerator(qrCodeGenerator);
  }

  /**
   * The longest chain of groups for a scanning screen: base groups, DebugProperties, the
   * content-retrieving ConnectivityState, then the hotspot manager.
   */
  @Override
  public void inject(MCTQRCodeScanning mctqrCodeScanning) {
    injectMCTQRCodeScanning(mctqrCodeScanning);
  }

  /**
   * Runs the same five injector groups as the AbstractSelectDynamicContentActivity helper.
   */
  @Override
  public void inject(ClientDynamicInventorySelectionActivity clientDynamicInventorySelectionActivity) {
    injectClientDynamicInventorySelectionActivity(clientDynamicInventorySelectionActivity);
  }

  @Override
  public void inject(AbstractSelectDynamicContentActivity abstractSelectDynamicContentActivity) {
    injectAbstractSelectDynamicContentActivity(abstractSelectDynamicContentActivity);
  }

  /**
   * Uses the BaseActivity injector group instead of the content-transfer group.
   */
  @Override
  public void inject(SetDefaultMessagingAppQuestionActivity setDefaultMessagingAppQuestionActivity) {
    injectSetDefaultMessagingAppQuestionActivity(setDefaultMessagingAppQuestionActivity);
  }

  /**
   * Base and content-transfer groups, then ConnectivityState and DialogFactory.
   */
  @Override
  public void inject(AbstractSourceTransferInProgressActivity abstractSourceTransferInProgressActivity) {
    injectAbstractSourceTransferInProgressActivity(abstractSourceTransferInProgressActivity);
  }

  /**
   * Base and content-transfer groups, then ApiConfigManager and FileFactory.
   */
  @Override
  public void inject(AbstractTargetTransferInProgressActivity abstractTargetTransferInProgressActivity) {
    injectAbstractTargetTransferInProgressActivity(abstractTargetTransferInProgressActivity);
  }

  /**
   * Base and content-transfer groups, then FileFactory.
   */
  @Override
  public void inject(AbstractTransferSummaryActivity abstractTransferSummaryActivity) {
    injectAbstractTransferSummaryActivity(abstractTransferSummaryActivity);
  }

  /**
   * Base and content-transfer groups, then the hotspot manager.
   */
  @Override
  public void inject(ServerIpAndPortDisplayActivity serverIpAndPortDisplayActivity) {
    injectServerIpAndPortDisplayActivity(serverIpAndPortDisplayActivity);
  }

  /**
   * RootActivity group, then WarningFactory and DialogFactory; there is no content-transfer group.
   */
  @Override
  public void inject(ServerTransferStoppedActivity serverTransferStoppedActivity) {
    injectServerTransferStoppedActivity(serverTransferStoppedActivity);
  }

  /**
   * RootActivity group, then WarningFactory, PreferencesEndPoint and TextUtils.
   */
  @Override
  public void inject(InAppFeedbackActivity inAppFeedbackActivity) {
    injectInAppFeedbackActivity(inAppFeedbackActivity);
  }

  /**
   * Fragment with five fields set, without any activity injector group.
   */
  @Override
  public void inject(InAppFeedbackQuestionFragment inAppFeedbackQuestionFragment) {
    injectInAppFeedbackQuestionFragment(inAppFeedbackQuestionFragment);
  }

  @Override
  public void inject(InAppFeedbackCommentsFragment inAppFeedbackCommentsFragment) {
    injectInAppFeedbackCommentsFragment(inAppFeedbackCommentsFragment);
  }

  /**
   * Sets only the shared TimeChange object.
   */
  @Override
  public void inject(TimeChangeReceiver timeChangeReceiver) {
    injectTimeChangeReceiver(timeChangeReceiver);
  }

  /**
   * Sets four fields: ConnectivityManager, Log, preferences and RoutersList.
   */
  @Override
  public void inject(MCTNetworkService mctNetworkService) {
    injectMCTNetworkService(mctNetworkService);
  }

  /**
   * Sets only the ActivityLauncher and ApiConfigManager, not the RootActivity group the other
   * screens receive.
   */
  @Override
  public void inject(MctSplashStartupActivity mctSplashStartupActivity) {
    injectMctSplashStartupActivity(mctSplashStartupActivity);
  }

  /**
   * Same call list as the ContentTransferBaseActivity helper.
   */
  @Override
  public void inject(MctGenericWebView mctGenericWebView) {
    injectMctGenericWebView(mctGenericWebView);
  }

  /**
   * Sets fourteen SyncDrive fields. Each get() returns the memoized instance, so a first call here
   * builds ApiConfigManager, DebugProperties, ConnectivityState, TelephonyState and the rest,
   * together with everything they depend on. Later injections of other targets reuse those same
   * objects rather than building new ones.
   */
  private SyncDrive injectSyncDrive(SyncDrive instance) {
    SyncDrive_MembersInjector.injectMLog(instance, provideLogProvider.get());
    SyncDrive_MembersInjector.injectMDataStorage(instance, provideDataStorageProvider.get());
    SyncDrive_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    SyncDrive_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    SyncDrive_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    SyncDrive_MembersInjector.injectMWifiConnectionStateListener(instance, wifiConnectionStateListenerProvider.get());
    SyncDrive_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    SyncDrive_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    SyncDrive_MembersInjector.injectMTimeChange(instance, timeChangeProvider.get());
    SyncDrive_MembersInjector.injectMWarningFactory(instance, warningFactoryProvider.get());
    SyncDrive_MembersInjector.injectMResources(instance, provideResourcesProvider.get());
    SyncDrive_MembersInjector.injectMPackageNameHelper(instance, packageNameHelperProvider.get());
    SyncDrive_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    SyncDrive_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    return instance;
  }

  /**
   * The first ten calls, the ActivityTracer Log followed by nine RootActivity fields, form a
   * prefix that is repeated in every activity helper except the splash helper. A new RootActivity
   * field has to be added to each of those helpers, not only here.
   */
  private RootActivity injectRootActivity(RootActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    return instance;
  }

  /**
   * Only the Log field is set for a bare ActivityTracer.
   */
  private ActivityTracer injectActivityTracer(ActivityTracer instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    return instance;
  }

  /**
   * Runs the RootActivity prefix, then PermissionActivity's own two fields.
   */
  private PermissionActivity injectPermissionActivity(PermissionActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    PermissionActivity_MembersInjector.injectMTextUtils(instance, provideTextUtilsProvider.get());
    // The deny dialog is not taken from a provider; the module method is called again on every
    // injection. Whether each PermissionActivity gets its own dialog or a shared one is decided by
    // the module.
    PermissionActivity_MembersInjector.injectMPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    return instance;
  }

  /**
   * Sets four fields from shared providers. The PermissionManager and SpanTokensHelper are the
   * same objects the RootActivity group receives.
   */
  private PermissionsDenyDialog injectPermissionsDenyDialog(PermissionsDenyDialog instance) {
    PermissionsDenyDialog_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    PermissionsDenyDialog_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    PermissionsDenyDialog_MembersInjector.injectMResources(instance, provideResourcesProvider.get());
    PermissionsDenyDialog_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    return instance;
  }

  /**
   * Sets three shared objects. No Log or DialogFactory is set on this dialog.
   */
  private CustomAlertDialog injectCustomAlertDialog(CustomAlertDialog instance) {
    CustomAlertDialog_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    CustomAlertDialog_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    CustomAlertDialog_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    return instance;
  }

  /**
   * Order is the RootActivity prefix, the sixteen ContentTransferBaseActivity calls, then
   * MctAbstractStartupActivity's DebugProperties, from the most general group to the most
   * specific.
   */
  private MctStartupActivity injectMctStartupActivity(MctStartupActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    // The sixteen ContentTransferBaseActivity calls start here and repeat unchanged in every
    // content-transfer helper; a change to this group must be made in each of them.
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    // The SyncDrive injected here is the module-supplied one, not necessarily the object passed to
    // inject(SyncDrive).
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    // Like the PermissionActivity deny dialog, this calls the module method directly on each
    // injection instead of reading a memoized provider.
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    // The DebugProperties object is the same one SyncDrive received, because its provider is
    // memoized.
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    return instance;
  }

  /**
   * Identical to the MctStartupActivity helper: twenty-seven calls ending with DebugProperties.
   */
  private MctAbstractStartupActivity injectMctAbstractStartupActivity(MctAbstractStartupActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    return instance;
  }

  /**
   * Twenty-six calls: the RootActivity prefix plus the content-transfer group, with nothing more
   * specific.
   */
  private ContentTransferBaseActivity injectContentTransferBaseActivity(
      ContentTransferBaseActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    return instance;
  }

  /**
   * Matches the MctAbstractStartupActivity helper, ending with DebugProperties.
   */
  private MobileContentTransferIntro injectMobileContentTransferIntro(
      MobileContentTransferIntro instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    return instance;
  }

  /**
   * Matches the ContentTransferBaseActivity helper; this screen receives no DebugProperties.
   */
  private MctAboutActivity injectMctAboutActivity(MctAboutActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    return instance;
  }

  /**
   * Matches the ContentTransferBaseActivity helper exactly.
   */
  private MctPoliciesWebViewActivity injectMctPoliciesWebViewActivity(
      MctPoliciesWebViewActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    return instance;
  }

  /**
   * After the content-transfer group, QRCodeGenerator receives two more fields, but no
   * DebugProperties.
   */
  private QRCodeGenerator injectQRCodeGenerator(QRCodeGenerator instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    // Same ConnectivityState object as SyncDrive and the content-retrieving screens.
    QRCodeGenerator_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    // The hotspot manager is memoized, so QRCodeGenerator, MCTQRCodeScanning and
    // ServerIpAndPortDisplayActivity all hold one shared object.
    QRCodeGenerator_MembersInjector.injectMHotSpotManager(instance, wifiHotSpotManagerProvider.get());
    return instance;
  }

  /**
   * Thirty calls across five groups, in order: ActivityTracer, RootActivity,
   * ContentTransferBaseActivity, MctAbstractStartupActivity, MctContentRetrievingAbstractActivity,
   * and finally this screen's own hotspot field.
   */
  private MCTQRCodeScanning injectMCTQRCodeScanning(MCTQRCodeScanning instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    // Content-retrieving group: a single ConnectivityState field, also set for the dynamic-content
    // selection screens.
    MctContentRetrievingAbstractActivity_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    MCTQRCodeScanning_MembersInjector.injectMHotSpotManager(instance, wifiHotSpotManagerProvider.get());
    return instance;
  }

  /**
   * Thirty-two calls. DefaultMessagingAppUtils and DebugProperties are each set twice, once per
   * injector that declares such a field; both calls pass the same memoized object, so the two
   * fields stay identical.
   */
  private ClientDynamicInventorySelectionActivity injectClientDynamicInventorySelectionActivity(
      ClientDynamicInventorySelectionActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    MctContentRetrievingAbstractActivity_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    // The selection-screen group sets its own DefaultMessagingAppUtils, DebugProperties and
    // ToastFactory, after all the more general groups.
    AbstractSelectDynamicContentActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    AbstractSelectDynamicContentActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    AbstractSelectDynamicContentActivity_MembersInjector.injectMToastFactory(instance, provideToastFactoryProvider.get());
    return instance;
  }

  /**
   * Same thirty-two calls as the client selection helper, including the duplicated
   * DefaultMessagingAppUtils and DebugProperties values.
   */
  private AbstractSelectDynamicContentActivity injectAbstractSelectDynamicContentActivity(
      AbstractSelectDynamicContentActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    MctContentRetrievingAbstractActivity_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    AbstractSelectDynamicContentActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    AbstractSelectDynamicContentActivity_MembersInjector.injectMDebugProperties(instance, debugPropertiesProvider.get());
    AbstractSelectDynamicContentActivity_MembersInjector.injectMToastFactory(instance, provideToastFactoryProvider.get());
    return instance;
  }

  /**
   * RootActivity prefix, then the BaseActivity group's WarningFactory, then two fields of the
   * question screen.
   */
  private SetDefaultMessagingAppQuestionActivity injectSetDefaultMessagingAppQuestionActivity(
      SetDefaultMessagingAppQuestionActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    // BaseActivity group: only WarningFactory, the same object SyncDrive holds.
    BaseActivity_MembersInjector.injectMWarningFactory(instance, warningFactoryProvider.get());
    SetDefaultMessagingAppQuestionActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    SetDefaultMessagingAppQuestionActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    return instance;
  }

  /**
   * Content-transfer group plus two source-side fields. DialogFactory is set twice, once per
   * declaring injector, with the same object.
   */
  private AbstractSourceTransferInProgressActivity injectAbstractSourceTransferInProgressActivity(
      AbstractSourceTransferInProgressActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    // ConnectivityState here is the shared memoized object, the same one the QR screens receive.
    AbstractSourceTransferInProgressActivity_MembersInjector.injectMConnectivityState(instance, connectivityStateProvider.get());
    AbstractSourceTransferInProgressActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    return instance;
  }

  /**
   * Content-transfer group plus ApiConfigManager and FileFactory. ApiConfigManager was already set
   * by the RootActivity injector, and both fields get the same memoized object.
   */
  private AbstractTargetTransferInProgressActivity injectAbstractTargetTransferInProgressActivity(
      AbstractTargetTransferInProgressActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    // A second ApiConfigManager field declared for the target-side screen, filled with the same
    // object as the RootActivity one.
    AbstractTargetTransferInProgressActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    AbstractTargetTransferInProgressActivity_MembersInjector.injectMFileFactory(instance, provideFileFactoryProvider.get());
    return instance;
  }

  /**
   * Content-transfer group plus the FileFactory used for the summary screen.
   */
  private AbstractTransferSummaryActivity injectAbstractTransferSummaryActivity(
      AbstractTransferSummaryActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    // Same FileFactory that the target-transfer screen and the DebugProperties factory use.
    AbstractTransferSummaryActivity_MembersInjector.injectMFileFactory(instance, provideFileFactoryProvider.get());
    return instance;
  }

  /**
   * Content-transfer group plus the shared hotspot manager.
   */
  private ServerIpAndPortDisplayActivity injectServerIpAndPortDisplayActivity(
      ServerIpAndPortDisplayActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    ServerIpAndPortDisplayActivity_MembersInjector.injectMHotSpotManager(instance, wifiHotSpotManagerProvider.get());
    return instance;
  }

  /**
   * RootActivity prefix, then BaseActivity's WarningFactory and this screen's DialogFactory; no
   * content-transfer fields.
   */
  private ServerTransferStoppedActivity injectServerTransferStoppedActivity(
      ServerTransferStoppedActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    // The BaseActivity injector runs after the RootActivity prefix, matching the
    // general-to-specific order used elsewhere.
    BaseActivity_MembersInjector.injectMWarningFactory(instance, warningFactoryProvider.get());
    ServerTransferStoppedActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    return instance;
  }

  /**
   * Thirteen calls. PreferencesEndPoint is set twice, by the RootActivity injector and by this
   * screen's own injector, with one memoized object.
   */
  private InAppFeedbackActivity injectInAppFeedbackActivity(InAppFeedbackActivity instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    BaseActivity_MembersInjector.injectMWarningFactory(instance, warningFactoryProvider.get());
    // A PreferencesEndPoint field of its own, filled with the same object the RootActivity group
    // already set.
    InAppFeedbackActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    InAppFeedbackActivity_MembersInjector.injectMTextUtils(instance, provideTextUtilsProvider.get());
    return instance;
  }

  /**
   * Fragments get no activity prefix; these five fields come only from this fragment's injector.
   */
  private InAppFeedbackQuestionFragment injectInAppFeedbackQuestionFragment(
      InAppFeedbackQuestionFragment instance) {
    // Same preference object as the activities, so settings written here are seen through the same
    // PreferencesEndPoint elsewhere.
    InAppFeedbackQuestionFragment_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    InAppFeedbackQuestionFragment_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    InAppFeedbackQuestionFragment_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    InAppFeedbackQuestionFragment_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    InAppFeedbackQuestionFragment_MembersInjector.injectMLog(instance, provideLogProvider.get());
    return instance;
  }

  /**
   * Same five bindings as the question fragment, in the same order.
   */
  private InAppFeedbackCommentsFragment injectInAppFeedbackCommentsFragment(
      InAppFeedbackCommentsFragment instance) {
    InAppFeedbackCommentsFragment_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    InAppFeedbackCommentsFragment_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    InAppFeedbackCommentsFragment_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    InAppFeedbackCommentsFragment_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    InAppFeedbackCommentsFragment_MembersInjector.injectMLog(instance, provideLogProvider.get());
    return instance;
  }

  /**
   * A single field. The TimeChange object is the one SyncDrive holds, so anything the receiver
   * changes on it is visible to SyncDrive.
   */
  private TimeChangeReceiver injectTimeChangeReceiver(TimeChangeReceiver instance) {
    TimeChangeReceiver_MembersInjector.injectMTimeChange(instance, timeChangeProvider.get());
    return instance;
  }

  /**
   * Four fields. The ConnectivityManager and RoutersList are the same objects the content-transfer
   * screens use.
   */
  private MCTNetworkService injectMCTNetworkService(MCTNetworkService instance) {
    MCTNetworkService_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    MCTNetworkService_MembersInjector.injectMLog(instance, provideLogProvider.get());
    MCTNetworkService_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    MCTNetworkService_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    return instance;
  }

  /**
   * Sets only two fields. This screen receives no Log, preferences or permission helpers from this
   * component.
   */
  private MctSplashStartupActivity injectMctSplashStartupActivity(
      MctSplashStartupActivity instance) {
    MctSplashStartupActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    MctSplashStartupActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    return instance;
  }

  /**
   * Same twenty-six calls as the ContentTransferBaseActivity helper, with no DebugProperties.
   */
  private MctGenericWebView injectMctGenericWebView(MctGenericWebView instance) {
    ActivityTracer_MembersInjector.injectMLog(instance, provideLogProvider.get());
    RootActivity_MembersInjector.injectMPreferencesEndPoint(instance, providePreferenceEndPointProvider.get());
    RootActivity_MembersInjector.injectMApiConfigManager(instance, apiConfigManagerProvider.get());
    RootActivity_MembersInjector.injectMNotificationCreator(instance, provideNotificationCreatorProvider.get());
    RootActivity_MembersInjector.injectMActivityRuntimeState(instance, activityRuntimeStateProvider.get());
    RootActivity_MembersInjector.injectMInstrumentationManager(instance, provideInstrumentationManagerProvider.get());
    RootActivity_MembersInjector.injectMPermissionManager(instance, providesPermissionManagerProvider.get());
    RootActivity_MembersInjector.injectMActivityLauncher(instance, activityLauncherProvider.get());
    RootActivity_MembersInjector.injectMPermissionHelper(instance, marshmallowPermissionHelperProvider.get());
    RootActivity_MembersInjector.injectMSpanTokensHelper(instance, spanTokensHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMAutoConnectionHandler(instance, provideAutoConnectionHandlerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransferUtils(instance, mobileContentTransferUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDataCollectionWrapper(instance, provideDataCollectionWrapperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiManager(instance, provideWifiManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyManager(instance, provideTelephonyManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMTelephonyState(instance, telephonyStateProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMNetworkValidator(instance, provideNetworkValidatorProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMConnectivityManager(instance, provideConnectivityManagerProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMUncaughtExceptionHelper(instance, uncaughtExceptionHelperProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMMobileContentTransfer(instance, provideMobileContentTransferProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMSyncDrive(instance, provideSyncDriveProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMWifiStatusProvider(instance, wifiStatusProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMRoutersList(instance, provideRoutersListProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDialogFactory(instance, dialogFactoryProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectMDefaultMessagingAppUtils(instance, provideDefaultMessagingAppUtilsProvider.get());
    ContentTransferBaseActivity_MembersInjector.injectPermissionsDenyDialog(instance, SyncDriveModule_ProvidePermissionsDenyDialogFactory.providePermissionsDenyDialog(syncDriveModule));
    return instance;
  }

  /**
   * Collects the single required module; build must be called last.
   */
  public static final class Builder {
    /**
     * Stays null until syncDriveModule is called; build checks it.
     */
    private SyncDriveModule syncDriveModule;

    private Builder() {
    }

    /**
     * A null argument throws NullPointerException from Preconditions.checkNotNull. Calling this
     * twice keeps the last module given.
     */
    public Builder syncDriveModule(SyncDriveModule syncDriveModule) {
      this.syncDriveModule = Preconditions.checkNotNull(syncDriveModule);
      return this;
    }

    /**
     * Builds a new component on each call, and each component owns its own set of memoized
     * objects. Two components built from one Builder therefore share nothing except what the
     * module itself returns.
     */
    public SyncDriveInterface build() {
      // Reached when syncDriveModule was never called; it throws IllegalStateException naming the
      // module class.
      if (syncDriveModule == null) {
        throw new IllegalStateException(SyncDriveModule.class.getCanonicalName() + " must be set");
      }
      // Hands the checked module to the private constructor, which stores it and wires every
      // provider.
      return new DaggerSyncDriveInterface(syncDriveModule);
    }
  }
}
