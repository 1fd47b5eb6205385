/*
 * Provides SyncDriveModule's InstrumentationManager to the injection graph. get() goes through the
 * static method on every call and keeps no instance of its own.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.android.instrumentation.InstrumentationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideInstrumentationManagerFactory implements Factory<InstrumentationManager> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideInstrumentationManagerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public InstrumentationManager get() {
        return provideInstrumentationManager(module);
    }

    public static SyncDriveModule_ProvideInstrumentationManagerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideInstrumentationManagerFactory(module);
    }

    /**
     * Checks the module's result before returning it; a null ends in a NullPointerException with
     * the fixed message rather than reaching a consumer.
     */
    public static InstrumentationManager provideInstrumentationManager(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideInstrumentationManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
