/*
 * Supplies the NetworkValidator from SyncDriveModule. The factory keeps only the module and routes
 * get() through the static provide method, one module call per request.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.NetworkValidator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideNetworkValidatorFactory implements Factory<NetworkValidator> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideNetworkValidatorFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public NetworkValidator get() {
        return provideNetworkValidator(module);
    }

    public static SyncDriveModule_ProvideNetworkValidatorFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideNetworkValidatorFactory(module);
    }

    /**
     * checkNotNull makes a null from the module fail at once with NullPointerException and the
     * fixed message.
     */
    public static NetworkValidator provideNetworkValidator(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideNetworkValidator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
