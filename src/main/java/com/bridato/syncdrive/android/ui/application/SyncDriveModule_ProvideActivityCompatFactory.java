/*
 * Dagger factory that yields ActivityCompat by calling provideActivityCompat on the module it
 * holds; create and the constructor are equivalent, and get delegates to the static method.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.permission.ActivityCompat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideActivityCompatFactory implements Factory<ActivityCompat> {

    private final SyncDriveModule module;
    public SyncDriveModule_ProvideActivityCompatFactory(SyncDriveModule syncDriveModule) {

        this.module = syncDriveModule;
    }

    @Override
    public ActivityCompat get() {

        return provideActivityCompat(module);
    }

    public static  SyncDriveModule_ProvideActivityCompatFactory create(SyncDriveModule module) {

        return new SyncDriveModule_ProvideActivityCompatFactory(module);
    }

    public static ActivityCompat provideActivityCompat(SyncDriveModule module) {

        // Does no caching itself, so each get builds a new ActivityCompat; a null from the module
        // throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideActivityCompat(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
