/*
 * Provides the app's own TextUtils, not the Android class, from SyncDriveModule. create() builds
 * the factory around a module, and get() delegates to the static method that checks the module's
 * result.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.android.os.TextUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideTextUtilsFactory implements Factory<TextUtils> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideTextUtilsFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public TextUtils get() {
        return provideTextUtils(module);
    }

    public static SyncDriveModule_ProvideTextUtilsFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideTextUtilsFactory(module);
    }

    public static TextUtils provideTextUtils(SyncDriveModule module) {
        // Each request calls the module again. A null result becomes a NullPointerException
        // carrying this message.
        return Preconditions.checkNotNull(module.provideTextUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
