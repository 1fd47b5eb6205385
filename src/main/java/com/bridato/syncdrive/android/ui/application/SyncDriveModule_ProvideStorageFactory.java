/*
 * Supplies SyncDriveModule's Storage to the injection graph, calling the module on every get()
 * through the static method.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.storage.Storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideStorageFactory implements Factory<Storage> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideStorageFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public Storage get() {
        return provideStorage(module);
    }

    public static SyncDriveModule_ProvideStorageFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideStorageFactory(module);
    }

    /**
     * A null result from the module throws NullPointerException with the fixed message, so
     * consumers always receive a Storage.
     */
    public static Storage provideStorage(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
