/*
 * Sets the injected WifiHotSpotManager on an MCTQRCodeScanning instance, taking each value from a
 * Provider at injection time.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MCTQRCodeScanning_MembersInjector implements MembersInjector<MCTQRCodeScanning> {
    /**
     * Kept for the injector's life; get() is called once per injected instance.
     */
    private final Provider<WifiHotSpotManager> mHotSpotManagerProvider;

    public MCTQRCodeScanning_MembersInjector(Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        this.mHotSpotManagerProvider = mHotSpotManagerProvider;
    }

    public static MembersInjector<MCTQRCodeScanning> create(Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        return new MCTQRCodeScanning_MembersInjector(mHotSpotManagerProvider);
    }

    @Override
    public void injectMembers(MCTQRCodeScanning instance) {
        // Asks the provider anew on every call, so whether instances share one manager depends on
        // the provider's scope.
        injectMHotSpotManager(instance, mHotSpotManagerProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.MCTQRCodeScanning.mHotSpotManager")
    public static void injectMHotSpotManager(MCTQRCodeScanning instance, WifiHotSpotManager mHotSpotManager) {
        // Writes the field directly, which works because the field is package-visible and the
        // injector is in the same package.
        instance.mHotSpotManager = mHotSpotManager;
    }
}
