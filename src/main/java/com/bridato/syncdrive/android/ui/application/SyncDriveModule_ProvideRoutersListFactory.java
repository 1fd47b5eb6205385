/*
 * Hands out the RoutersList from SyncDriveModule. get() delegates to the static provide method, so
 * the module is asked on each call.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.mct.sdk.net.wifi.RoutersList;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideRoutersListFactory implements Factory<RoutersList> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideRoutersListFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public RoutersList get() {
        return provideRoutersList(module);
    }

    public static SyncDriveModule_ProvideRoutersListFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideRoutersListFactory(module);
    }

    /**
     * checkNotNull lets no null RoutersList through and throws NullPointerException with the fixed
     * message instead.
     */
    public static RoutersList provideRoutersList(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideRoutersList(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
