/*
 * Builds TimeChange objects from a PreferencesEndPoint provider: get() fetches a
 * PreferencesEndPoint and hands it to the constructor through newInstance.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.TimeChange;

import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeChange_Factory implements Factory<TimeChange> {
  private final Provider<PreferencesEndPoint> preferencesEndPointProvider;

  public TimeChange_Factory(Provider<PreferencesEndPoint> preferencesEndPointProvider) {
    this.preferencesEndPointProvider = preferencesEndPointProvider;
  }

  @Override
  public TimeChange get() {
    // Nothing is cached here, so each get() asks the provider again and returns a new TimeChange.
    // Any sharing of one TimeChange has to come from whatever wraps or calls this factory.
    return newInstance(preferencesEndPointProvider.get());
  }

  public static TimeChange_Factory create(Provider<PreferencesEndPoint> preferencesEndPointProvider) {
    return new TimeChange_Factory(preferencesEndPointProvider);
  }

  /** Proxies {@link TimeChange#TimeChange} */
  public static TimeChange newInstance(PreferencesEndPoint preferencesEndPoint) {
    return new TimeChange(preferencesEndPoint);
  }
}
