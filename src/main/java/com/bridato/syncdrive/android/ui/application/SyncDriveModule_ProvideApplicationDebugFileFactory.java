/*
 * Supplies the String from SyncDriveModule.provideApplicationDebugFile to the injection graph.
 * get() forwards to the static method below, so the module is asked again on every request and
 * nothing is cached here.
 */
package com.bridato.syncdrive.android.ui.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideApplicationDebugFileFactory implements Factory<String> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideApplicationDebugFileFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public String get() {
        return provideApplicationDebugFile(module);
    }

    public static SyncDriveModule_ProvideApplicationDebugFileFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideApplicationDebugFileFactory(module);
    }

    /**
     * A null from the module throws NullPointerException with the fixed message, so no consumer
     * ever receives a null String.
     */
    public static String provideApplicationDebugFile(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideApplicationDebugFile(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
