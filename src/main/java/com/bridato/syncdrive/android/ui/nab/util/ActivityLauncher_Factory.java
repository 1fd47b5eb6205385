/*
 * Dagger factory for the argument-free ActivityLauncher. create() returns one shared factory held
 * in a lazily initialised holder class. get() and newInstance() build a new ActivityLauncher on
 * every call.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import dagger.internal.Factory;

/**
 * {@link ActivityLauncher} factory.
 */
public final class ActivityLauncher_Factory implements Factory<ActivityLauncher> {
    @Override
    public ActivityLauncher get() {
        return newInstance();
    }

    public static ActivityLauncher_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ActivityLauncher newInstance() {
        return new ActivityLauncher();
    }

    private static final class InstanceHolder {
        private static final ActivityLauncher_Factory INSTANCE = new ActivityLauncher_Factory();
    }
}
