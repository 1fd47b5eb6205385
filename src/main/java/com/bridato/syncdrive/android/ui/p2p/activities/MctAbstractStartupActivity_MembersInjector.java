/*
 * Sets the injected DebugProperties on any MctAbstractStartupActivity, subclasses included, taking
 * the value from its Provider each time an instance is injected.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.configuration.DebugProperties;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MctAbstractStartupActivity_MembersInjector implements MembersInjector<MctAbstractStartupActivity> {
    private final Provider<DebugProperties> mDebugPropertiesProvider;

    public MctAbstractStartupActivity_MembersInjector(Provider<DebugProperties> mDebugPropertiesProvider) {
        this.mDebugPropertiesProvider = mDebugPropertiesProvider;
    }

    public static MembersInjector<MctAbstractStartupActivity> create(Provider<DebugProperties> mDebugPropertiesProvider) {
        return new MctAbstractStartupActivity_MembersInjector(mDebugPropertiesProvider);
    }

    @Override
    public void injectMembers(MctAbstractStartupActivity instance) {
        // Fetched anew on each injection; whether it is a shared instance depends on the
        // provider's binding.
        injectMDebugProperties(instance, mDebugPropertiesProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity.mDebugProperties")
    public static void injectMDebugProperties(MctAbstractStartupActivity instance, DebugProperties mDebugProperties) {
        // A direct field write, possible because the field is public.
        instance.mDebugProperties = mDebugProperties;
    }
}
