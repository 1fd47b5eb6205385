/*
 * Sets the single injected field mLog of an ActivityTracer. injectMembers asks the provider once
 * per call and passes the value to the static injectMLog. The other injectors in this document
 * also call injectMLog directly, so their activities receive mLog the same way.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.minonia.util.Log;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

public final class ActivityTracer_MembersInjector implements MembersInjector<ActivityTracer> {
    private final javax.inject.Provider<com.minonia.util.Log> mLogProvider;

    public ActivityTracer_MembersInjector(javax.inject.Provider<com.minonia.util.Log> mLogProvider) {
        this.mLogProvider = mLogProvider;
    }

    public static MembersInjector<ActivityTracer> create(
            javax.inject.Provider<com.minonia.util.Log> mLogProvider) {
        return new ActivityTracer_MembersInjector(mLogProvider);
    }

    @Override
    public void injectMembers(ActivityTracer instance) {
        injectMLog(instance, mLogProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer.mLog")
    public static void injectMLog(ActivityTracer instance, Log mLog) {
        // With a null instance this assignment throws NullPointerException.
        instance.mLog = mLog;
    }
}
