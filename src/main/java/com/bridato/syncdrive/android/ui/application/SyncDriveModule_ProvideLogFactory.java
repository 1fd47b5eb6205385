/*
 * Supplies the Log from SyncDriveModule, the type WifiStatusProvider_Factory takes a provider for.
 * get() calls the module each time.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.util.Log;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideLogFactory implements Factory<Log> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideLogFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public Log get() {
        return provideLog(module);
    }

    public static SyncDriveModule_ProvideLogFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideLogFactory(module);
    }

    /**
     * A null Log from the module throws NullPointerException with the fixed message.
     */
    public static Log provideLog(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideLog(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
