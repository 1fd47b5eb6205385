/*
 * Builds WifiStatusProvider instances for Dagger from five providers, one per constructor
 * argument. get() asks each provider for a value at that moment and passes the values through
 * newInstance, so nothing is resolved when the factory is created and nothing is cached between
 * calls.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.ContentResolver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link WifiStatusProvider} factory.
 */
public final class WifiStatusProvider_Factory implements Factory<WifiStatusProvider> {
    /**
     * Kept in the same order as WifiStatusProvider's constructor parameters; get() relies on that
     * order when it forwards them.
     */
    private final Provider<WifiManager> wifiManagerProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<TelephonyManager> telephonyManagerProvider;
    private final Provider<Log> logProvider;
    private final Provider<ContentResolver> contentResolverProvider;

    public WifiStatusProvider_Factory(Provider<WifiManager> wifiManagerProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<Log> logProvider, Provider<ContentResolver> contentResolverProvider) {
        this.wifiManagerProvider = wifiManagerProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.telephonyManagerProvider = telephonyManagerProvider;
        this.logProvider = logProvider;
        this.contentResolverProvider = contentResolverProvider;
    }

    @Override
    public WifiStatusProvider get() {
        // Every call yields a new WifiStatusProvider, since this factory keeps no instance.
        // TelephonyManager and ContentResolver are still fetched because the constructor takes
        // them.
        return newInstance(wifiManagerProvider.get(), connectivityManagerProvider.get(), telephonyManagerProvider.get(), logProvider.get(), contentResolverProvider.get());
    }

    public static WifiStatusProvider_Factory create(Provider<WifiManager> wifiManagerProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<Log> logProvider, Provider<ContentResolver> contentResolverProvider) {
        return new WifiStatusProvider_Factory(wifiManagerProvider, connectivityManagerProvider, telephonyManagerProvider, logProvider, contentResolverProvider);
    }

    /**
     * Constructs directly from ready values, for callers that already hold the dependencies and
     * need no providers.
     */
    public static WifiStatusProvider newInstance(WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager, Log log, ContentResolver contentResolver) {
        return new WifiStatusProvider(wifiManager, connectivityManager, telephonyManager, log, contentResolver);
    }
}
