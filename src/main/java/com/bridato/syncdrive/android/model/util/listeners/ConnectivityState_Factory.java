/*
 * Dagger factory that builds ConnectivityState from providers of its three constructor
 * dependencies. get() asks each provider for a value on every call and hands the values to
 * newInstance, which calls the constructor in the same argument order.
 */
package com.bridato.syncdrive.android.model.util.listeners;

import android.content.Context;
import android.net.ConnectivityManager;

import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityState_Factory implements Factory<ConnectivityState> {
  private final Provider<Context> contextProvider;

  private final Provider<Log> logProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectivityState_Factory(Provider<Context> contextProvider, Provider<Log> logProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
    this.contextProvider = contextProvider;
    this.logProvider = logProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public ConnectivityState get() {
    // The provider values go in constructor order: Context, Log, ConnectivityManager.
    return newInstance(contextProvider.get(), logProvider.get(), connectivityManagerProvider.get());
  }

  /**
   * Static entry point that wraps the three providers in a new factory without reading them.
   */
  public static ConnectivityState_Factory create(Provider<Context> contextProvider, Provider<Log> logProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectivityState_Factory(contextProvider, logProvider, connectivityManagerProvider);
  }

  /**
   * Builds an instance straight from ready values, bypassing the providers.
   */
  public static ConnectivityState newInstance(Context context, Log log,
      ConnectivityManager connectivityManager) {
    return new ConnectivityState(context, log, connectivityManager);
  }
}
