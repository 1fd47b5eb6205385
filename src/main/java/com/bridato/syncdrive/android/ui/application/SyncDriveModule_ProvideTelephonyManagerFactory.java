/*
 * Provides the TelephonyManager held by SyncDriveModule. The factory keeps the module reference it
 * was built with, and get() routes through the static provideTelephonyManager, so both entry
 * points apply the same null check.
 */
package com.bridato.syncdrive.android.ui.application;

import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideTelephonyManagerFactory implements Factory<TelephonyManager> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideTelephonyManagerFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public TelephonyManager get() {
        return provideTelephonyManager(module);
    }

    public static SyncDriveModule_ProvideTelephonyManagerFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideTelephonyManagerFactory(module);
    }

    public static TelephonyManager provideTelephonyManager(SyncDriveModule module) {
        // The module is asked on every call. Returning null here throws a NullPointerException
        // with the message below rather than injecting null.
        return Preconditions.checkNotNull(module.provideTelephonyManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
