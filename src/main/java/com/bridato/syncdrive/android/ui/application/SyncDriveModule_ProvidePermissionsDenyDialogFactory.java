/*
 * Provides the PermissionsDenyDialog from SyncDriveModule. Every get() asks the module for it
 * through the static method, and this class holds no dialog itself.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvidePermissionsDenyDialogFactory implements Factory<PermissionsDenyDialog> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvidePermissionsDenyDialogFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public PermissionsDenyDialog get() {
        return providePermissionsDenyDialog(module);
    }

    public static SyncDriveModule_ProvidePermissionsDenyDialogFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvidePermissionsDenyDialogFactory(module);
    }

    /**
     * If the module returns null, checkNotNull throws NullPointerException with the fixed message
     * instead of returning it.
     */
    public static PermissionsDenyDialog providePermissionsDenyDialog(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.providePermissionsDenyDialog(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
