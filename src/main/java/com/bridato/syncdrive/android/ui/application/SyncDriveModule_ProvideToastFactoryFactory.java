/*
 * Provides the ToastFactory from SyncDriveModule. The instance get() forwards to the static
 * provideToastFactory, so code that only holds the module can obtain the same null-checked value
 * without a factory.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.util.ToastFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideToastFactoryFactory implements Factory<ToastFactory> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideToastFactoryFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public ToastFactory get() {
        return provideToastFactory(module);
    }

    public static SyncDriveModule_ProvideToastFactoryFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideToastFactoryFactory(module);
    }

    public static ToastFactory provideToastFactory(SyncDriveModule module) {
        // The module is asked anew on each call. checkNotNull throws with this message instead of
        // returning null.
        return Preconditions.checkNotNull(module.provideToastFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
