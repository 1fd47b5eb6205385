/*
 * Hands out the AutoConnectionHandler that SyncDriveModule provides. get() delegates to the static
 * provide method and calls the module each time rather than keeping an instance.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideAutoConnectionHandlerFactory implements Factory<AutoConnectionHandler> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideAutoConnectionHandlerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public AutoConnectionHandler get() {
        return provideAutoConnectionHandler(module);
    }

    public static SyncDriveModule_ProvideAutoConnectionHandlerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideAutoConnectionHandlerFactory(module);
    }

    /**
     * Static, so the handler can be obtained with only a module and no factory. A null result from
     * the module becomes a NullPointerException carrying the fixed message.
     */
    public static AutoConnectionHandler provideAutoConnectionHandler(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideAutoConnectionHandler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
