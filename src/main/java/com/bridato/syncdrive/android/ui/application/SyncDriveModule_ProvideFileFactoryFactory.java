/*
 * Brings SyncDriveModule's FileFactory into the injection graph. It calls the module's provide
 * method on each get() and stores nothing but the module.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.storage.factory.FileFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideFileFactoryFactory implements Factory<FileFactory> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideFileFactoryFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public FileFactory get() {
        return provideFileFactory(module);
    }

    public static SyncDriveModule_ProvideFileFactoryFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideFileFactoryFactory(module);
    }

    /**
     * checkNotNull guarantees callers a non-null FileFactory and throws NullPointerException with
     * the fixed message otherwise.
     */
    public static FileFactory provideFileFactory(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideFileFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
