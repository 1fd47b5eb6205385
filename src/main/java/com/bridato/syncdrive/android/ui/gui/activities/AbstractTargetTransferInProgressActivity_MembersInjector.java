/*
 * Fills mApiConfigManager and mFileFactory on an AbstractTargetTransferInProgressActivity from two
 * providers. injectMembers asks each provider for a value, the config manager first, and writes it
 * straight into the field through the static setter. The setters are public and static, so they
 * can be called without an injector instance.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.minonia.storage.factory.FileFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AbstractTargetTransferInProgressActivity_MembersInjector implements MembersInjector<AbstractTargetTransferInProgressActivity> {
    private final Provider<ApiConfigManager> mApiConfigManagerProvider;
    private final Provider<FileFactory> mFileFactoryProvider;

    /**
     * Keeps the providers as given; nothing is fetched until injection.
     */
    public AbstractTargetTransferInProgressActivity_MembersInjector(Provider<ApiConfigManager> mApiConfigManagerProvider, Provider<FileFactory> mFileFactoryProvider) {
        this.mApiConfigManagerProvider = mApiConfigManagerProvider;
        this.mFileFactoryProvider = mFileFactoryProvider;
    }

    public static MembersInjector<AbstractTargetTransferInProgressActivity> create(Provider<ApiConfigManager> mApiConfigManagerProvider, Provider<FileFactory> mFileFactoryProvider) {
        return new AbstractTargetTransferInProgressActivity_MembersInjector(mApiConfigManagerProvider, mFileFactoryProvider);
    }

    @Override
    public void injectMembers(AbstractTargetTransferInProgressActivity instance) {
        injectMApiConfigManager(instance, mApiConfigManagerProvider.get());
        injectMFileFactory(instance, mFileFactoryProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity.mApiConfigManager")
    public static void injectMApiConfigManager(AbstractTargetTransferInProgressActivity instance, ApiConfigManager mApiConfigManager) {
        // Direct field write on the activity.
        instance.mApiConfigManager = mApiConfigManager;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity.mFileFactory")
    public static void injectMFileFactory(AbstractTargetTransferInProgressActivity instance, FileFactory mFileFactory) {
        // Direct field write for the file factory.
        instance.mFileFactory = mFileFactory;
    }
}
