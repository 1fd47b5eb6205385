/*
 * Provides the SyncDrive instance from SyncDriveModule. get() and the static provideSyncDrive
 * share one path: the module is asked on every call, and a null result is refused.
 */
package com.bridato.syncdrive.android.ui.application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideSyncDriveFactory implements Factory<SyncDrive> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideSyncDriveFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public SyncDrive get() {
        return provideSyncDrive(module);
    }

    public static SyncDriveModule_ProvideSyncDriveFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideSyncDriveFactory(module);
    }

    public static SyncDrive provideSyncDrive(SyncDriveModule module) {
        // If the module returns null, Preconditions.checkNotNull throws a NullPointerException
        // with this message, so get() never hands out null.
        return Preconditions.checkNotNull(module.provideSyncDrive(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
