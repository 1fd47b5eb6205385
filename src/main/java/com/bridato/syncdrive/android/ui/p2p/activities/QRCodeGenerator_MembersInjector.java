/*
 * Fills QRCodeGenerator's two @Inject fields: injectMembers takes one object from each provider
 * per call and writes it straight into the activity. create only wraps the constructor, and the
 * static inject methods each write a single field for a given instance without a provider. The
 * @InjectedFieldSignature strings name the exact field each method sets.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class QRCodeGenerator_MembersInjector implements MembersInjector<QRCodeGenerator> {
    private final Provider<ConnectivityState> mConnectivityStateProvider;
    private final Provider<WifiHotSpotManager> mHotSpotManagerProvider;

    /**
     * Keeps providers, not objects, so each injection gets whatever the provider supplies at that
     * moment.
     */
    public QRCodeGenerator_MembersInjector(Provider<ConnectivityState> mConnectivityStateProvider, Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        this.mConnectivityStateProvider = mConnectivityStateProvider;
        this.mHotSpotManagerProvider = mHotSpotManagerProvider;
    }

    public static MembersInjector<QRCodeGenerator> create(Provider<ConnectivityState> mConnectivityStateProvider, Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        return new QRCodeGenerator_MembersInjector(mConnectivityStateProvider, mHotSpotManagerProvider);
    }

    @Override
    public void injectMembers(QRCodeGenerator instance) {
        // get() runs on every injection; since WifiHotSpotManager is @Singleton, every screen
        // receives the same manager from a scoped binding.
        injectMConnectivityState(instance, mConnectivityStateProvider.get());
        injectMHotSpotManager(instance, mHotSpotManagerProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator.mConnectivityState")
    public static void injectMConnectivityState(QRCodeGenerator instance, ConnectivityState mConnectivityState) {
        // A direct field write, which is why the injected fields cannot be private.
        instance.mConnectivityState = mConnectivityState;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.QRCodeGenerator.mHotSpotManager")
    public static void injectMHotSpotManager(QRCodeGenerator instance, WifiHotSpotManager mHotSpotManager) {
        instance.mHotSpotManager = mHotSpotManager;
    }
}
