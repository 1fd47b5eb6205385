/*
 * Dagger-style factory that builds an UncaughtExceptionHelper from a Log and a
 * PreferencesEndPoint. create() only wraps the two providers. get() asks each provider for a value
 * on every call and hands both to newInstance, which calls the constructor directly. Nothing is
 * cached here, so each get() yields a new helper.
 */
package com.bridato.syncdrive.android.model.application;

import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UncaughtExceptionHelper_Factory implements Factory<UncaughtExceptionHelper> {
  private final Provider<Log> logProvider;

  private final Provider<PreferencesEndPoint> preferencesEndPointProvider;

  public UncaughtExceptionHelper_Factory(Provider<Log> logProvider,
      Provider<PreferencesEndPoint> preferencesEndPointProvider) {
    this.logProvider = logProvider;
    this.preferencesEndPointProvider = preferencesEndPointProvider;
  }

  @Override
  public UncaughtExceptionHelper get() {
    return newInstance(logProvider.get(), preferencesEndPointProvider.get());
  }

  public static UncaughtExceptionHelper_Factory create(Provider<Log> logProvider,
      Provider<PreferencesEndPoint> preferencesEndPointProvider) {
    return new UncaughtExceptionHelper_Factory(logProvider, preferencesEndPointProvider);
  }

  public static UncaughtExceptionHelper newInstance(Log log, PreferencesEndPoint preferencesEndPoint) {
    return new UncaughtExceptionHelper(log, preferencesEndPoint);
  }
}
