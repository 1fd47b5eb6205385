/*
 * Exposes SyncDriveModule's ContentResolver to the injection graph; get() and the static method
 * both end in one module call per request.
 */
package com.bridato.syncdrive.android.ui.application;

import android.content.ContentResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideContentResolverFactory implements Factory<ContentResolver> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideContentResolverFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public ContentResolver get() {
        return provideContentResolver(module);
    }

    public static SyncDriveModule_ProvideContentResolverFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideContentResolverFactory(module);
    }

    /**
     * Fails with a NullPointerException and the fixed message when the module yields null;
     * otherwise returns exactly what the module returned.
     */
    public static ContentResolver provideContentResolver(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideContentResolver(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
