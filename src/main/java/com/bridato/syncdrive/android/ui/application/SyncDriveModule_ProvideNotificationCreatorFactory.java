/*
 * Makes SyncDriveModule's NotificationCreator available for injection. get() forwards to the
 * static method below, which consults the module each time.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.application.NotificationCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideNotificationCreatorFactory implements Factory<NotificationCreator> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideNotificationCreatorFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public NotificationCreator get() {
        return provideNotificationCreator(module);
    }

    public static SyncDriveModule_ProvideNotificationCreatorFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideNotificationCreatorFactory(module);
    }

    /**
     * Rejects a null creator with NullPointerException carrying the fixed message. It is static so
     * it can be used with only a module in hand.
     */
    public static NotificationCreator provideNotificationCreator(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideNotificationCreator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
