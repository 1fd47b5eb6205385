/*
 * Provides SyncDriveModule's DataCollectionWrapper to the injection graph. The instance field
 * holds the module so that get() can forward to the static provide method on each call.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.dc.DataCollectionWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideDataCollectionWrapperFactory implements Factory<DataCollectionWrapper> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideDataCollectionWrapperFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public DataCollectionWrapper get() {
        return provideDataCollectionWrapper(module);
    }

    public static SyncDriveModule_ProvideDataCollectionWrapperFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideDataCollectionWrapperFactory(module);
    }

    /**
     * Returns the module's result unchanged unless it is null, in which case checkNotNull throws
     * NullPointerException with the fixed message.
     */
    public static DataCollectionWrapper provideDataCollectionWrapper(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideDataCollectionWrapper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
