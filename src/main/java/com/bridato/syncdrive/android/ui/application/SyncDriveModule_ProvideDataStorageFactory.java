/*
 * Serves the DataStorage from SyncDriveModule. Every get() runs the module's provide method again
 * through the static helper, so any reuse of one instance is up to the module.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.storage.DataStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideDataStorageFactory implements Factory<DataStorage> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideDataStorageFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public DataStorage get() {
        return provideDataStorage(module);
    }

    public static SyncDriveModule_ProvideDataStorageFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideDataStorageFactory(module);
    }

    /**
     * A null return from the module is turned into a NullPointerException with the fixed message.
     */
    public static DataStorage provideDataStorage(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideDataStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
