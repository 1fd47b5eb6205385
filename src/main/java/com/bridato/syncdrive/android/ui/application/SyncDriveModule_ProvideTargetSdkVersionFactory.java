/*
 * Provides the target SDK version as an Integer from SyncDriveModule. The instance get() and the
 * static provideTargetSdkVersion both ask the module again on every request.
 */
package com.bridato.syncdrive.android.ui.application;

import dagger.internal.Factory;

public final class SyncDriveModule_ProvideTargetSdkVersionFactory implements Factory<Integer> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideTargetSdkVersionFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public Integer get() {
        return provideTargetSdkVersion(module);
    }

    public static SyncDriveModule_ProvideTargetSdkVersionFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideTargetSdkVersionFactory(module);
    }

    public static Integer provideTargetSdkVersion(SyncDriveModule module) {
        // The module's Integer is passed through without a null check. A null from the module
        // reaches the caller unchanged, unlike the other providers beside it.
        return module.provideTargetSdkVersion();
    }
}
