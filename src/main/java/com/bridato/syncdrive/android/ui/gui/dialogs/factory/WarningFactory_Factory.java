/*
 * Dagger factory for WarningFactory: it holds a Provider of Log and builds a new WarningFactory
 * from it, while create and newInstance offer the same construction as static calls.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link WarningFactory} factory.
 */
public final class WarningFactory_Factory implements Factory<WarningFactory> {
    private final Provider<Log> logProvider;

    public WarningFactory_Factory(Provider<Log> logProvider) {
        this.logProvider = logProvider;
    }

    @Override
    public WarningFactory get() {
        // The Log is fetched at call time, so each get() call builds a separate WarningFactory.
        return newInstance(logProvider.get());
    }

    public static WarningFactory_Factory create(Provider<Log> logProvider) {
        return new WarningFactory_Factory(logProvider);
    }

    public static WarningFactory newInstance(Log log) {
        return new WarningFactory(log);
    }
}
