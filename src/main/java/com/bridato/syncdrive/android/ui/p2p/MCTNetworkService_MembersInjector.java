/*
 * Dagger members injector that fills the four @Inject fields of MCTNetworkService from providers.
 * The constructor and create only store the providers. injectMembers calls get on each provider in
 * a fixed order and hands each result to a static setter that assigns the package-visible field
 * directly. Each static setter is marked with the field it targets and can also be called alone to
 * set only that field.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.net.ConnectivityManager;

import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MCTNetworkService_MembersInjector implements MembersInjector<MCTNetworkService> {
  /**
   * Providers are stored unresolved and queried only in injectMembers; whether get returns a new
   * or shared instance depends on the binding behind it.
   */
  private final Provider<ConnectivityManager> mConnectivityManagerProvider;

  private final Provider<Log> mLogProvider;

  private final Provider<PreferencesEndPoint> mPreferencesEndPointProvider;

  private final Provider<RoutersList> mRoutersListProvider;

  public MCTNetworkService_MembersInjector(Provider<ConnectivityManager> mConnectivityManagerProvider,
      Provider<Log> mLogProvider, Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<RoutersList> mRoutersListProvider) {
    this.mConnectivityManagerProvider = mConnectivityManagerProvider;
    this.mLogProvider = mLogProvider;
    this.mPreferencesEndPointProvider = mPreferencesEndPointProvider;
    this.mRoutersListProvider = mRoutersListProvider;
  }

  /**
   * Static factory that only wraps the four providers in a new injector.
   */
  public static MembersInjector<MCTNetworkService> create(
      Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<Log> mLogProvider,
      Provider<PreferencesEndPoint> mPreferencesEndPointProvider,
      Provider<RoutersList> mRoutersListProvider) {
    return new MCTNetworkService_MembersInjector(mConnectivityManagerProvider, mLogProvider, mPreferencesEndPointProvider, mRoutersListProvider);
  }

  /**
   * Reads each provider once per call, in the order connectivity manager, logger, preferences,
   * routers list, and overwrites any values already in those fields.
   */
  @Override
  public void injectMembers(MCTNetworkService instance) {
    injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
    injectMLog(instance, mLogProvider.get());
    injectMPreferencesEndPoint(instance, mPreferencesEndPointProvider.get());
    injectMRoutersList(instance, mRoutersListProvider.get());
  }

  /**
   * The annotation names the fully qualified field that this setter assigns.
   */
  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.MCTNetworkService.mConnectivityManager")
  public static void injectMConnectivityManager(MCTNetworkService instance,
      ConnectivityManager mConnectivityManager) {
    instance.mConnectivityManager = mConnectivityManager;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.MCTNetworkService.mLog")
  public static void injectMLog(MCTNetworkService instance, Log mLog) {
    instance.mLog = mLog;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.MCTNetworkService.mPreferencesEndPoint")
  public static void injectMPreferencesEndPoint(MCTNetworkService instance,
      PreferencesEndPoint mPreferencesEndPoint) {
    instance.mPreferencesEndPoint = mPreferencesEndPoint;
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.MCTNetworkService.mRoutersList")
  public static void injectMRoutersList(MCTNetworkService instance, RoutersList mRoutersList) {
    instance.mRoutersList = mRoutersList;
  }
}
