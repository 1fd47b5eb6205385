/*
 * Passes the Context from SyncDriveModule into the graph, querying the module anew on each get().
 */
package com.bridato.syncdrive.android.ui.application;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncDriveModule_ProvideContextFactory implements Factory<Context> {

    private final SyncDriveModule module;

    public SyncDriveModule_ProvideContextFactory(SyncDriveModule syncDriveModule) {
        this.module = syncDriveModule;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static SyncDriveModule_ProvideContextFactory create(SyncDriveModule module) {
        return new SyncDriveModule_ProvideContextFactory(module);
    }

    /**
     * A null Context from the module is rejected with NullPointerException carrying the fixed
     * message. The static form serves callers holding only the module.
     */
    public static Context provideContext(SyncDriveModule module) {
        return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
