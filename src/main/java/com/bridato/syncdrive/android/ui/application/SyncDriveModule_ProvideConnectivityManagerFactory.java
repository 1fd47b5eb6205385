/*
 * Feeds the ConnectivityManager returned by SyncDriveModule into the injection graph. Each get()
 * calls the module again through the static method, and this class does no caching.
 */
package com.bridato.syncdrive.android.ui.application;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideConnectivityManagerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public ConnectivityManager get() {
        return provideConnectivityManager(module);
    }

    public static SyncDriveModule_ProvideConnectivityManagerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideConnectivityManagerFactory(module);
    }

    /**
     * checkNotNull turns a null manager into a NullPointerException with the fixed message at the
     * moment of injection rather than later at first use.
     */
    public static ConnectivityManager provideConnectivityManager(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideConnectivityManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
