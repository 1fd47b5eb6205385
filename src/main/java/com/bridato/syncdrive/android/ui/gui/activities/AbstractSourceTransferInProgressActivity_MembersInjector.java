/*
 * Fills the two injected fields of AbstractSourceTransferInProgressActivity. The connectivity
 * state is declared on that class. The dialog factory is declared on ContentTransferBaseActivity
 * and is assigned directly because both classes share this package. injectMembers takes one value
 * from each provider and assigns it through the matching static setter, connectivity state first.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AbstractSourceTransferInProgressActivity_MembersInjector implements MembersInjector<AbstractSourceTransferInProgressActivity> {
    private final Provider<ConnectivityState> mConnectivityStateProvider;
    private final Provider<DialogFactory> mDialogFactoryProvider;

    /**
     * Providers are stored as given and queried only when injectMembers runs.
     */
    public AbstractSourceTransferInProgressActivity_MembersInjector(Provider<ConnectivityState> mConnectivityStateProvider, Provider<DialogFactory> mDialogFactoryProvider) {
        this.mConnectivityStateProvider = mConnectivityStateProvider;
        this.mDialogFactoryProvider = mDialogFactoryProvider;
    }

    public static MembersInjector<AbstractSourceTransferInProgressActivity> create(Provider<ConnectivityState> mConnectivityStateProvider, Provider<DialogFactory> mDialogFactoryProvider) {
        return new AbstractSourceTransferInProgressActivity_MembersInjector(mConnectivityStateProvider, mDialogFactoryProvider);
    }

    @Override
    public void injectMembers(AbstractSourceTransferInProgressActivity instance) {
        injectMConnectivityState(instance, mConnectivityStateProvider.get());
        injectMDialogFactory(instance, mDialogFactoryProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity.mConnectivityState")
    public static void injectMConnectivityState(AbstractSourceTransferInProgressActivity instance, ConnectivityState mConnectivityState) {
        // Writes the protected field of the activity being injected.
        instance.mConnectivityState = mConnectivityState;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractSourceTransferInProgressActivity.mDialogFactory")
    public static void injectMDialogFactory(AbstractSourceTransferInProgressActivity instance, DialogFactory mDialogFactory) {
        // mDialogFactory is protected in ContentTransferBaseActivity. Because this injector is in
        // the same package, it can assign the field without going through another injector.
        instance.mDialogFactory = mDialogFactory;
    }
}
