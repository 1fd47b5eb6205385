/*
 * Fills the single TimeChange field of a TimeChangeReceiver from one provider, which is asked for
 * a value only when injectMembers runs.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.TimeChange;
import com.bridato.syncdrive.android.model.application.TimeChangeReceiver;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TimeChangeReceiver_MembersInjector implements MembersInjector<TimeChangeReceiver> {
  private final Provider<TimeChange> mTimeChangeProvider;

  public TimeChangeReceiver_MembersInjector(Provider<TimeChange> mTimeChangeProvider) {
    this.mTimeChangeProvider = mTimeChangeProvider;
  }

  public static MembersInjector<TimeChangeReceiver> create(Provider<TimeChange> mTimeChangeProvider) {
    return new TimeChangeReceiver_MembersInjector(mTimeChangeProvider);
  }

  @Override
  public void injectMembers(TimeChangeReceiver instance) {
    injectMTimeChange(instance, mTimeChangeProvider.get());
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.ui.application.TimeChangeReceiver.mTimeChange")
  public static void injectMTimeChange(TimeChangeReceiver instance, TimeChange mTimeChange) {
    // TimeChangeReceiver is imported from another package, so assigning its field directly needs
    // mTimeChange to be public. A null from the provider is stored as is.
    instance.mTimeChange = mTimeChange;
  }
}
