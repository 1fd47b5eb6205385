/*
 * Fills the injected mInstrumentationManager field of DataCollectorHandler. A Provider is captured
 * at creation, and each injectMembers call asks it for an instance and writes that instance
 * through the static helper. The helper can also be called directly with a ready manager.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import com.minonia.android.instrumentation.InstrumentationManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class DataCollectorHandler_MembersInjector implements MembersInjector<DataCollectorHandler> {
  private final Provider<InstrumentationManager> mInstrumentationManagerProvider;

  public DataCollectorHandler_MembersInjector(
      Provider<InstrumentationManager> mInstrumentationManagerProvider) {
    this.mInstrumentationManagerProvider = mInstrumentationManagerProvider;
  }

  public static MembersInjector<DataCollectorHandler> create(
      Provider<InstrumentationManager> mInstrumentationManagerProvider) {
    return new DataCollectorHandler_MembersInjector(mInstrumentationManagerProvider);
  }

  @Override
  public void injectMembers(DataCollectorHandler instance) {
    // Provider.get is called on every injection, so which instance is passed depends on how the
    // provider is scoped.
    injectMInstrumentationManager(instance, mInstrumentationManagerProvider.get());
  }

  @InjectedFieldSignature("com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler.mInstrumentationManager")
  public static void injectMInstrumentationManager(DataCollectorHandler instance,
      InstrumentationManager mInstrumentationManager) {
    // A direct field write, possible because the field is protected and this class is in the same
    // package.
    instance.mInstrumentationManager = mInstrumentationManager;
  }
}
