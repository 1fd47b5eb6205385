/*
 * Sets the fourteen dependency fields of a SyncDrive instance, taking each value from its own
 * javax.inject Provider. The providers are passed in once, through the constructor or the static
 * create method, and kept in final fields. Nothing is fetched until injectMembers runs. It then
 * calls get() on each provider in a fixed order and passes the result to a matching static injectM
 * method, which writes straight into the SyncDrive field. Each of those static setters names its
 * target field in an InjectedFieldSignature annotation, and any of them can also be called alone
 * to set one field.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.TimeChange;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;

import android.content.res.Resources;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.application.WifiConnectionStateListener;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.util.PackageNameHelper;
import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.model.util.listeners.TelephonyState;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.storage.DataStorage;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SyncDrive_MembersInjector implements MembersInjector<SyncDrive> {
  /**
   * Providers are held rather than values, and each get() happens inside injectMembers. Injecting
   * two SyncDrive objects therefore asks every provider twice, and whether both receive the same
   * object depends on how that provider was bound.
   */
  private final Provider<Log> mLogProvider;

  private final Provider<DataStorage> mDataStorageProvider;

  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

  private final Provider<ApiConfigManager> mApiConfigManagerProvider;

  private final Provider<DebugProperties> mDebugPropertiesProvider;

  private final Provider<WifiConnectionStateListener> mWifiConnectionStateListenerProvider;

  private final Provider<ConnectivityState> mConnectivityStateProvider;

  private final Provider<TelephonyState> mTelephonyStateProvider;

  private final Provider<TimeChange> mTimeChangeProvider;

  private final Provider<WarningFactory> mWarningFactoryProvider;

  private final Provider<Resources> mResourcesProvider;

  private final Provider<PackageNameHelper> mPackageNameHelperProvider;

  private final Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider;

  private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

  /**
   * Stores each provider as given, with no null check. A null argument therefore surfaces only
   * later, as a NullPointerException at the matching get() call inside injectMembers, after the
   * earlier fields in that method have already been set.
   */
  public SyncDrive_MembersInjector(
      Provider<Log> mLogProvider,
      Provider<DataStorage> mDataStorageProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<DebugProperties> mDebugPropertiesProvider,
      Provider<WifiConnectionStateListener> mWifiConnectionStateListenerProvider,
      Provider<ConnectivityState> mConnectivityStateProvider,
      Provider<TelephonyState> mTelephonyStateProvider,
      Provider<TimeChange> mTimeChangeProvider,
      Provider<WarningFactory> mWarningFactoryProvider,
      Provider<Resources> mResourcesProvider,
      Provider<PackageNameHelper> mPackageNameHelperProvider,
      Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider) {
    this.mLogProvider = mLogProvider;
    this.mDataStorageProvider = mDataStorageProvider;
    this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
    this.mApiConfigManagerProvider = mApiConfigManagerProvider;
    this.mDebugPropertiesProvider = mDebugPropertiesProvider;
    this.mWifiConnectionStateListenerProvider = mWifiConnectionStateListenerProvider;
    this.mConnectivityStateProvider = mConnectivityStateProvider;
    this.mTelephonyStateProvider = mTelephonyStateProvider;
    this.mTimeChangeProvider = mTimeChangeProvider;
    this.mWarningFactoryProvider = mWarningFactoryProvider;
    this.mResourcesProvider = mResourcesProvider;
    this.mPackageNameHelperProvider = mPackageNameHelperProvider;
    this.mUncaughtExceptionHelperProvider = mUncaughtExceptionHelperProvider;
    this.mInstrumentationManagerProvider = mInstrumentationManagerProvider;
  }

  /**
   * Does the same as calling the constructor, but the result is typed as the MembersInjector
   * interface, so callers depend only on injectMembers. All fourteen parameter types differ, so
   * arguments passed in the wrong order fail to compile instead of wiring the wrong field.
   */
  public static MembersInjector<SyncDrive> create(
      Provider<Log> mLogProvider,
      Provider<DataStorage> mDataStorageProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<ApiConfigManager> mApiConfigManagerProvider,
      Provider<DebugProperties> mDebugPropertiesProvider,
      Provider<WifiConnectionStateListener> mWifiConnectionStateListenerProvider,
      Provider<ConnectivityState> mConnectivityStateProvider,
      Provider<TelephonyState> mTelephonyStateProvider,
      Provider<TimeChange> mTimeChangeProvider,
      Provider<WarningFactory> mWarningFactoryProvider,
      Provider<Resources> mResourcesProvider,
      Provider<PackageNameHelper> mPackageNameHelperProvider,
      Provider<UncaughtExceptionHelper> mUncaughtExceptionHelperProvider,
      Provider<InstrumentationManager> mInstrumentationManagerProvider) {
    return new SyncDrive_MembersInjector(
        mLogProvider,
        mDataStorageProvider,
        mPreferencesEndPointProvider,
        mApiConfigManagerProvider,
        mDebugPropertiesProvider,
        mWifiConnectionStateListenerProvider,
        mConnectivityStateProvider,
        mTelephonyStateProvider,
        mTimeChangeProvider,
        mWarningFactoryProvider,
        mResourcesProvider,
        mPackageNameHelperProvider,
        mUncaughtExceptionHelperProvider,
        mInstrumentationManagerProvider);
  }

  @Override
  public void injectMembers(SyncDrive instance) {
    // Fields are filled one at a time in declaration order, and each provider's get() runs just
    // before its own assignment. If a provider throws, the sequence stops there. For example, a
    // failure in mApiConfigManagerProvider.get() leaves mLog, mDataStorage and
    // mPreferencesEndPoint set, and mApiConfigManager and the ten later fields untouched. A null
    // instance fails at the first setter, after mLogProvider.get() has already run.
    injectMLog(instance, mLogProvider.get());
    injectMDataStorage(instance, mDataStorageProvider.get());
    injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
    injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
    injectMDebugProperties(instance, mDebugPropertiesProvider.get());
    injectMWifiConnectionStateListener(instance, mWifiConnectionStateListenerProvider.get());
    injectMConnectivityState(instance, mConnectivityStateProvider.get());
    injectMTelephonyState(instance, mTelephonyStateProvider.get());
    // TimeChangeReceiver_MembersInjector also injects a TimeChange. Whether SyncDrive and a
    // receiver share one object depends entirely on the provider each injector was built with.
    injectMTimeChange(instance, mTimeChangeProvider.get());
    injectMWarningFactory(instance, mWarningFactoryProvider.get());
    injectMResources(instance, mResourcesProvider.get());
    injectMPackageNameHelper(instance, mPackageNameHelperProvider.get());
    injectMUncaughtExceptionHelper(instance, mUncaughtExceptionHelperProvider.get());
    injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
  }

  /**
   * Each static setter only assigns and keeps no reference to an injector, so it can be used with
   * a value obtained elsewhere. Calling it again simply replaces the field. The annotation string
   * gives the class and field this method writes.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mLog")
  public static void injectMLog(SyncDrive instance, Log mLog) {
    // Because this class assigns the field directly, SyncDrive.mLog, like every field set below,
    // must be reachable from this package rather than private.
    instance.mLog = mLog;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mDataStorage")
  public static void injectMDataStorage(SyncDrive instance, DataStorage mDataStorage) {
    instance.mDataStorage = mDataStorage;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mPreferencesEndPoint")
  public static void injectMPreferencesEndPoint(SyncDrive instance,
      PreferencesEndPoint mPreferencesEndPoint) {
    instance.mPreferencesEndPoint = mPreferencesEndPoint;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mApiConfigManager")
  public static void injectMApiConfigManager(SyncDrive instance,
      ApiConfigManager mApiConfigManager) {
    instance.mApiConfigManager = mApiConfigManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mDebugProperties")
  public static void injectMDebugProperties(SyncDrive instance, DebugProperties mDebugProperties) {
    instance.mDebugProperties = mDebugProperties;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mWifiConnectionStateListener")
  public static void injectMWifiConnectionStateListener(SyncDrive instance,
      WifiConnectionStateListener mWifiConnectionStateListener) {
    instance.mWifiConnectionStateListener = mWifiConnectionStateListener;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mConnectivityState")
  public static void injectMConnectivityState(SyncDrive instance,
      ConnectivityState mConnectivityState) {
    instance.mConnectivityState = mConnectivityState;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mTelephonyState")
  public static void injectMTelephonyState(SyncDrive instance, TelephonyState mTelephonyState) {
    instance.mTelephonyState = mTelephonyState;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mTimeChange")
  public static void injectMTimeChange(SyncDrive instance, TimeChange mTimeChange) {
    instance.mTimeChange = mTimeChange;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mWarningFactory")
  public static void injectMWarningFactory(SyncDrive instance, WarningFactory mWarningFactory) {
    instance.mWarningFactory = mWarningFactory;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mResources")
  public static void injectMResources(SyncDrive instance, Resources mResources) {
    // Android Resources come from a provider like every other field; this class does not look them
    // up from a Context.
    instance.mResources = mResources;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mPackageNameHelper")
  public static void injectMPackageNameHelper(SyncDrive instance,
      PackageNameHelper mPackageNameHelper) {
    instance.mPackageNameHelper = mPackageNameHelper;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mUncaughtExceptionHelper")
  public static void injectMUncaughtExceptionHelper(SyncDrive instance,
      UncaughtExceptionHelper mUncaughtExceptionHelper) {
    instance.mUncaughtExceptionHelper = mUncaughtExceptionHelper;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.SyncDrive.mInstrumentationManager")
  public static void injectMInstrumentationManager(SyncDrive instance,
      InstrumentationManager mInstrumentationManager) {
    // This is the last assignment in injectMembers. When that method returns normally, this field
    // and all thirteen before it hold whatever their providers returned, nulls included, since no
    // setter checks its argument.
    instance.mInstrumentationManager = mInstrumentationManager;
  }
}
