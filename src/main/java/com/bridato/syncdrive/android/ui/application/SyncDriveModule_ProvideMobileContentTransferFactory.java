/*
 * Exposes the MobileContentTransfer from SyncDriveModule to the injection graph. get() delegates
 * to the static method, so each request calls the module's provide method again.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.mct.sdk.interfaces.MobileContentTransfer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideMobileContentTransferFactory implements Factory<MobileContentTransfer> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideMobileContentTransferFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public MobileContentTransfer get() {
        return provideMobileContentTransfer(module);
    }

    public static SyncDriveModule_ProvideMobileContentTransferFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideMobileContentTransferFactory(module);
    }

    /**
     * Throws NullPointerException with the fixed message when the module returns null; otherwise
     * hands back the module's object as it is.
     */
    public static MobileContentTransfer provideMobileContentTransfer(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideMobileContentTransfer(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
