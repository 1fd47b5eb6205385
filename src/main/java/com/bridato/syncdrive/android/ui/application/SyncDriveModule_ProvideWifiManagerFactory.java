/*
 * Provides the WifiManager from SyncDriveModule. A factory instance is tied to the one module it
 * was created with, and get() calls the null-checking static method each time.
 */
package com.bridato.syncdrive.android.ui.application;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideWifiManagerFactory implements Factory<WifiManager> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideWifiManagerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public WifiManager get() {
        return provideWifiManager(module);
    }

    public static SyncDriveModule_ProvideWifiManagerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideWifiManagerFactory(module);
    }

    public static WifiManager provideWifiManager(SyncDriveModule module) {
        // A null WifiManager from the module stops injection here with a NullPointerException,
        // instead of surfacing later at a use site.
        return Preconditions.checkNotNull(module.provideWifiManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
