/*
 * Dagger factory that builds TelephonyState from providers of its four constructor dependencies.
 * get() asks each provider for a value on every call and passes the values to newInstance.
 * create() wraps providers in a new factory, and newInstance() calls the constructor with values
 * already in hand.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bridato.syncdrive.android.model.transport.UploadQueueState;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TelephonyState_Factory implements Factory<TelephonyState> {
  private final Provider<Context> contextProvider;

  private final Provider<Log> logProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<UploadQueueState> uploadQueueStateProvider;

  /**
   * Stores the four providers for later use; none is read until get() runs.
   */
  public TelephonyState_Factory(Provider<Context> contextProvider, Provider<Log> logProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<UploadQueueState> uploadQueueStateProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.uploadQueueStateProvider = uploadQueueStateProvider;
  }

  @Override
  public TelephonyState get() {
    // Each call reads all four providers in constructor order: Context, Log, TelephonyManager,
    // UploadQueueState.
    return newInstance(contextProvider.get(), logProvider.get(), telephonyManagerProvider.get(), uploadQueueStateProvider.get());
  }

  /**
   * Static entry point that returns a new factory over the given providers without reading them.
   */
  public static TelephonyState_Factory create(Provider<Context> contextProvider, Provider<Log> logProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<UploadQueueState> uploadQueueStateProvider) {
    return new TelephonyState_Factory(contextProvider, logProvider, telephonyManagerProvider, uploadQueueStateProvider);
  }

  /**
   * Builds an instance directly from resolved values, skipping the providers.
   */
  public static TelephonyState newInstance(Context context, Log log,
      TelephonyManager telephonyManager, UploadQueueState uploadQueueState) {
    return new TelephonyState(context, log, telephonyManager, uploadQueueState);
  }
}
