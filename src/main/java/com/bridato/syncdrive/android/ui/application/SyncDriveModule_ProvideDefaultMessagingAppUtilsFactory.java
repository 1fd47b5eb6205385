/*
 * Supplies DefaultMessagingAppUtils from SyncDriveModule to the injection graph. create() wraps a
 * module in a new factory, and get() forwards to the static method, which asks the module each
 * time.
 */
package com.bridato.syncdrive.android.ui.application;

import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideDefaultMessagingAppUtilsFactory implements Factory<DefaultMessagingAppUtils> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideDefaultMessagingAppUtilsFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public DefaultMessagingAppUtils get() {
        return provideDefaultMessagingAppUtils(module);
    }

    public static SyncDriveModule_ProvideDefaultMessagingAppUtilsFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideDefaultMessagingAppUtilsFactory(module);
    }

    /**
     * Can be used without a factory instance. When the module returns null, it throws
     * NullPointerException with the fixed message instead of passing null on.
     */
    public static DefaultMessagingAppUtils provideDefaultMessagingAppUtils(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideDefaultMessagingAppUtils(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
