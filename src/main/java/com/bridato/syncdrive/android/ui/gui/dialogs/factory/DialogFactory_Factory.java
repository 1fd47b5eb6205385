/*
 * Dagger factory for DialogFactory. get() takes a Log and a ToastFactory from their providers and
 * constructs a new DialogFactory on every call, so sharing across injections depends on the
 * binding's scope. The static newInstance builds one directly from given values, without
 * providers.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.minonia.util.Log;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link DialogFactory} factory.
 */
public final class DialogFactory_Factory implements Factory<DialogFactory> {
    private final Provider<Log> logProvider;
    private final Provider<ToastFactory> toastFactoryProvider;

    public DialogFactory_Factory(Provider<Log> logProvider, Provider<ToastFactory> toastFactoryProvider) {
        this.logProvider = logProvider;
        this.toastFactoryProvider = toastFactoryProvider;
    }

    @Override
    public DialogFactory get() {
        // Asks both providers on each call, so a new DialogFactory is built every time get() runs.
        return newInstance(logProvider.get(), toastFactoryProvider.get());
    }

    public static DialogFactory_Factory create(Provider<Log> logProvider, Provider<ToastFactory> toastFactoryProvider) {
        return new DialogFactory_Factory(logProvider, toastFactoryProvider);
    }

    public static DialogFactory newInstance(Log log, ToastFactory toastFactory) {
        return new DialogFactory(log, toastFactory);
    }
}
