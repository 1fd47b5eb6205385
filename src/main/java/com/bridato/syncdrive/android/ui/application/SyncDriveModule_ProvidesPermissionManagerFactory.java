/*
 * Provides the PermissionManager through the module's providesPermissionManager method, whose name
 * starts with "provides" rather than "provide". Each get() goes through the static method, which
 * asks the module again and checks the result.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.permission.PermissionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvidesPermissionManagerFactory implements Factory<PermissionManager> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvidesPermissionManagerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public PermissionManager get() {
        return providesPermissionManager(module);
    }

    public static SyncDriveModule_ProvidesPermissionManagerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvidesPermissionManagerFactory(module);
    }

    public static PermissionManager providesPermissionManager(SyncDriveModule module) {
        // A null from the module throws a NullPointerException with this message, so an injected
        // PermissionManager is never null.
        return Preconditions.checkNotNull(module.providesPermissionManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
