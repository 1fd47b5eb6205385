/*
 * Sets the injected ConnectivityState on MctContentRetrievingAbstractActivity instances,
 * subclasses such as MCTQRCodeScanning included, from a Provider given at construction.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MctContentRetrievingAbstractActivity_MembersInjector implements MembersInjector<MctContentRetrievingAbstractActivity> {
    /**
     * Kept for the injector's life; get() is called once per injected instance.
     */
    private final Provider<ConnectivityState> mConnectivityStateProvider;

    public MctContentRetrievingAbstractActivity_MembersInjector(Provider<ConnectivityState> mConnectivityStateProvider) {
        this.mConnectivityStateProvider = mConnectivityStateProvider;
    }

    public static MembersInjector<MctContentRetrievingAbstractActivity> create(Provider<ConnectivityState> mConnectivityStateProvider) {
        return new MctContentRetrievingAbstractActivity_MembersInjector(mConnectivityStateProvider);
    }

    @Override
    public void injectMembers(MctContentRetrievingAbstractActivity instance) {
        injectMConnectivityState(instance, mConnectivityStateProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity.mConnectivityState")
    public static void injectMConnectivityState(MctContentRetrievingAbstractActivity instance, ConnectivityState mConnectivityState) {
        // The field is protected, so this write works only because the injector is in the same
        // package.
        instance.mConnectivityState = mConnectivityState;
    }
}
