/*
 * Writes a DialogFactory from its provider into ServerTransferStoppedActivity.mDialogFactory each
 * time injectMembers runs. create only wraps the constructor, and the static injectMDialogFactory
 * does the same write for a given instance without a provider.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ServerTransferStoppedActivity_MembersInjector implements MembersInjector<ServerTransferStoppedActivity> {
    private final Provider<DialogFactory> mDialogFactoryProvider;

    public ServerTransferStoppedActivity_MembersInjector(Provider<DialogFactory> mDialogFactoryProvider) {
        this.mDialogFactoryProvider = mDialogFactoryProvider;
    }

    public static MembersInjector<ServerTransferStoppedActivity> create(Provider<DialogFactory> mDialogFactoryProvider) {
        return new ServerTransferStoppedActivity_MembersInjector(mDialogFactoryProvider);
    }

    @Override
    public void injectMembers(ServerTransferStoppedActivity instance) {
        // onCreate builds its dialog through this field, so injection must have run before it; the
        // provider is asked again on each call.
        injectMDialogFactory(instance, mDialogFactoryProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.ServerTransferStoppedActivity.mDialogFactory")
    public static void injectMDialogFactory(ServerTransferStoppedActivity instance, DialogFactory mDialogFactory) {
        instance.mDialogFactory = mDialogFactory;
    }
}
