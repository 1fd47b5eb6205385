/*
 * Supplies the PreferencesEndPoint from SyncDriveModule.providePreferenceEndPoint to the injection
 * graph. get() calls the module through the static method on each request.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvidePreferenceEndPointFactory implements Factory<PreferencesEndPoint> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvidePreferenceEndPointFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public PreferencesEndPoint get() {
        return providePreferenceEndPoint(module);
    }

    public static SyncDriveModule_ProvidePreferenceEndPointFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvidePreferenceEndPointFactory(module);
    }

    /**
     * A null from the module ends in NullPointerException with the fixed message; a non-null value
     * is returned unchanged.
     */
    public static PreferencesEndPoint providePreferenceEndPoint(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.providePreferenceEndPoint(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
