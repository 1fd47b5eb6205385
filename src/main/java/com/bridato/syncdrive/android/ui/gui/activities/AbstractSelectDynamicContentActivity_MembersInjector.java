/*
 * Fills the injected fields of an AbstractSelectDynamicContentActivity from three providers.
 * injectMembers takes one value from each provider and writes it through a static setter, in this
 * order: messaging-app utilities, debug properties, toast factory. The debug-properties field is
 * declared on an ancestor, so its setter hands the write to
 * MctAbstractStartupActivity_MembersInjector instead of assigning it here. The setters are public
 * and static, so another injector can call them without an instance, the same way this class calls
 * its parent's setter.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity_MembersInjector;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class AbstractSelectDynamicContentActivity_MembersInjector implements MembersInjector<AbstractSelectDynamicContentActivity> {
    /**
     * One provider per injected field. They are held for the injector's lifetime and queried again
     * on every injection.
     */
    private final Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider;
    private final Provider<DebugProperties> mDebugPropertiesProvider;
    private final Provider<ToastFactory> mToastFactoryProvider;

    public AbstractSelectDynamicContentActivity_MembersInjector(Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider, Provider<DebugProperties> mDebugPropertiesProvider, Provider<ToastFactory> mToastFactoryProvider) {
        this.mDefaultMessagingAppUtilsProvider = mDefaultMessagingAppUtilsProvider;
        this.mDebugPropertiesProvider = mDebugPropertiesProvider;
        this.mToastFactoryProvider = mToastFactoryProvider;
    }

    /**
     * Returns the interface type, so callers depend only on MembersInjector.
     */
    public static MembersInjector<AbstractSelectDynamicContentActivity> create(Provider<DefaultMessagingAppUtils> mDefaultMessagingAppUtilsProvider, Provider<DebugProperties> mDebugPropertiesProvider, Provider<ToastFactory> mToastFactoryProvider) {
        return new AbstractSelectDynamicContentActivity_MembersInjector(mDefaultMessagingAppUtilsProvider, mDebugPropertiesProvider, mToastFactoryProvider);
    }

    @Override
    public void injectMembers(AbstractSelectDynamicContentActivity instance) {
        injectMDefaultMessagingAppUtils(instance, mDefaultMessagingAppUtilsProvider.get());
        injectMDebugProperties(instance, mDebugPropertiesProvider.get());
        injectMToastFactory(instance, mToastFactoryProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity.mDefaultMessagingAppUtils")
    public static void injectMDefaultMessagingAppUtils(AbstractSelectDynamicContentActivity instance, DefaultMessagingAppUtils mDefaultMessagingAppUtils) {
        // Assigns the field directly, so it must be accessible from this package.
        instance.mDefaultMessagingAppUtils = mDefaultMessagingAppUtils;
    }

    /**
     * mDebugProperties belongs to a superclass, so the parent's injector performs the assignment
     * and keeps that field's write in one place.
     */
    public static void injectMDebugProperties(AbstractSelectDynamicContentActivity instance, DebugProperties mDebugProperties) {
        MctAbstractStartupActivity_MembersInjector.injectMDebugProperties(instance, mDebugProperties);
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity.mToastFactory")
    public static void injectMToastFactory(AbstractSelectDynamicContentActivity instance, ToastFactory mToastFactory) {
        // Assigns the ToastFactory declared on AbstractSelectDynamicContentActivity.
        instance.mToastFactory = mToastFactory;
    }
}
