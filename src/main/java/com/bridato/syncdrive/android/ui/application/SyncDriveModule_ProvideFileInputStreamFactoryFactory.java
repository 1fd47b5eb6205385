/*
 * Supplies the FileInputStreamFactory from SyncDriveModule. The factory holds only the module, and
 * get() forwards to the static provide method, so each request reaches the module.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.storage.factory.FileInputStreamFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideFileInputStreamFactoryFactory implements Factory<FileInputStreamFactory> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideFileInputStreamFactoryFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public FileInputStreamFactory get() {
        return provideFileInputStreamFactory(module);
    }

    public static SyncDriveModule_ProvideFileInputStreamFactoryFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideFileInputStreamFactoryFactory(module);
    }

    /**
     * A null from the module throws NullPointerException with the fixed message. Being static, the
     * method can be called with just a module.
     */
    public static FileInputStreamFactory provideFileInputStreamFactory(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideFileInputStreamFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
