/*
 * Feeds SyncDriveModule's Resources into the graph; Resources is the type
 * PermissionRequestFactory's constructor takes. Each get() calls the module again.
 */
package com.bridato.syncdrive.android.ui.application;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideResourcesFactory implements Factory<Resources> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideResourcesFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public Resources get() {
        return provideResources(module);
    }

    public static SyncDriveModule_ProvideResourcesFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideResourcesFactory(module);
    }

    /**
     * A null Resources from the module throws NullPointerException with the fixed message.
     */
    public static Resources provideResources(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideResources(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
