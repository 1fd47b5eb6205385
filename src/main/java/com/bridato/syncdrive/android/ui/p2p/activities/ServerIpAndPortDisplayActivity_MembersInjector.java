/*
 * Sets ServerIpAndPortDisplayActivity's only @Inject field, mHotSpotManager, from its provider
 * each time injectMembers runs. create only wraps the constructor, and the static
 * injectMHotSpotManager does the same write for a given instance without a provider. The
 * @InjectedFieldSignature string names the field being written.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ServerIpAndPortDisplayActivity_MembersInjector implements MembersInjector<ServerIpAndPortDisplayActivity> {
    private final Provider<WifiHotSpotManager> mHotSpotManagerProvider;

    public ServerIpAndPortDisplayActivity_MembersInjector(Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        this.mHotSpotManagerProvider = mHotSpotManagerProvider;
    }

    public static MembersInjector<ServerIpAndPortDisplayActivity> create(Provider<WifiHotSpotManager> mHotSpotManagerProvider) {
        return new ServerIpAndPortDisplayActivity_MembersInjector(mHotSpotManagerProvider);
    }

    @Override
    public void injectMembers(ServerIpAndPortDisplayActivity instance) {
        // The provider is asked again on every injection; onCreate reads this field, so injection
        // must have run before it.
        injectMHotSpotManager(instance, mHotSpotManagerProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.ServerIpAndPortDisplayActivity.mHotSpotManager")
    public static void injectMHotSpotManager(ServerIpAndPortDisplayActivity instance, WifiHotSpotManager mHotSpotManager) {
        instance.mHotSpotManager = mHotSpotManager;
    }
}
