/*
 * Dagger-style factory for WifiConnectionStateListener, whose only dependency is a Log. get()
 * fetches a Log from the provider and passes it through newInstance to the constructor, so it
 * returns a new listener on every call without caching.
 */
package com.bridato.syncdrive.android.model.application;

import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiConnectionStateListener_Factory implements Factory<WifiConnectionStateListener> {
  private final Provider<Log> logProvider;

  public WifiConnectionStateListener_Factory(Provider<Log> logProvider) {
    this.logProvider = logProvider;
  }

  @Override
  public WifiConnectionStateListener get() {
    return newInstance(logProvider.get());
  }

  public static WifiConnectionStateListener_Factory create(Provider<Log> logProvider) {
    return new WifiConnectionStateListener_Factory(logProvider);
  }

  public static WifiConnectionStateListener newInstance(Log log) {
    return new WifiConnectionStateListener(log);
  }
}
