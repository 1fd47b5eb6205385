/*
 * Builds ActivityRuntimeState objects, each from a Log taken from the held provider. Both get()
 * and the static newInstance end in a constructor call, so every get() yields a fresh instance and
 * makes a fresh logProvider.get() call.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.minonia.util.Log;

import dagger.internal.Factory;

public final class ActivityRuntimeState_Factory implements Factory<ActivityRuntimeState> {
    private final javax.inject.Provider<com.minonia.util.Log> logProvider;

    public ActivityRuntimeState_Factory(javax.inject.Provider<com.minonia.util.Log> logProvider) {
        this.logProvider = logProvider;
    }

    @Override
    public ActivityRuntimeState get() {
        return newInstance(logProvider.get());
    }

    public static ActivityRuntimeState_Factory create(javax.inject.Provider<com.minonia.util.Log> logProvider) {
        return new ActivityRuntimeState_Factory(logProvider);
    }

    public static ActivityRuntimeState newInstance(Log log) {
        return new ActivityRuntimeState(log);
    }
}
