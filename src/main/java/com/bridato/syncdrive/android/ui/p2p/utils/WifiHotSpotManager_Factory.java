/*
 * Builds WifiHotSpotManager objects: get() takes a Context and a Log from the providers and passes
 * them to newInstance, which calls the constructor. create only wraps the factory's constructor,
 * and newInstance can also be called directly with arguments of one's own.
 */
package com.bridato.syncdrive.android.ui.p2p.utils;

import android.content.Context;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link WifiHotSpotManager} factory.
 */
public final class WifiHotSpotManager_Factory implements Factory<WifiHotSpotManager> {
    private final Provider<Context> contextProvider;
    private final Provider<Log> logProvider;

    public WifiHotSpotManager_Factory(Provider<Context> contextProvider, Provider<Log> logProvider) {
        this.contextProvider = contextProvider;
        this.logProvider = logProvider;
    }

    @Override
    public WifiHotSpotManager get() {
        // Every call builds a new manager from fresh provider values; sharing a single manager
        // depends on the scope of the binding that uses this factory.
        return newInstance(contextProvider.get(), logProvider.get());
    }

    public static WifiHotSpotManager_Factory create(Provider<Context> contextProvider, Provider<Log> logProvider) {
        return new WifiHotSpotManager_Factory(contextProvider, logProvider);
    }

    public static WifiHotSpotManager newInstance(Context context, Log log) {
        return new WifiHotSpotManager(context, log);
    }
}
