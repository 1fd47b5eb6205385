/*
 * Sets four fields of a PermissionsDenyDialog through Dagger's MembersInjector interface. The
 * dialog is created elsewhere. injectMembers then fetches a SpanTokensHelper, a PermissionManager,
 * a Resources object and a DialogFactory, and writes each through its own static setter. The
 * setters are public and static, so other code can inject a single field without building this
 * injector.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.content.res.Resources;

import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PermissionsDenyDialog_MembersInjector implements MembersInjector<PermissionsDenyDialog> {
    /**
     * Each provider is asked for a value on every injectMembers call.
     */
    private final Provider<SpanTokensHelper> mSpanTokensHelperProvider;

    private final Provider<PermissionManager> mPermissionManagerProvider;

    private final Provider<Resources> mResourcesProvider;

    private final Provider<DialogFactory> mDialogFactoryProvider;

    public PermissionsDenyDialog_MembersInjector(Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            Provider<PermissionManager> mPermissionManagerProvider, Provider<Resources> mResourcesProvider,
            Provider<DialogFactory> mDialogFactoryProvider) {
        // Only stores the providers; nothing is fetched until injection.
        this.mSpanTokensHelperProvider = mSpanTokensHelperProvider;
        this.mPermissionManagerProvider = mPermissionManagerProvider;
        this.mResourcesProvider = mResourcesProvider;
        this.mDialogFactoryProvider = mDialogFactoryProvider;
    }

    public static MembersInjector<PermissionsDenyDialog> create(Provider<SpanTokensHelper> mSpanTokensHelperProvider,
            Provider<PermissionManager> mPermissionManagerProvider, Provider<Resources> mResourcesProvider,
            Provider<DialogFactory> mDialogFactoryProvider) {
        // Equivalent to the constructor, but returned as the MembersInjector interface.
        return new PermissionsDenyDialog_MembersInjector(mSpanTokensHelperProvider, mPermissionManagerProvider,
                mResourcesProvider, mDialogFactoryProvider);
    }

    @Override
    public void injectMembers(PermissionsDenyDialog instance) {
        // Fields are assigned in this order, so if a provider throws, the later fields keep their
        // previous values.
        injectMSpanTokensHelper(instance, mSpanTokensHelperProvider.get());
        injectMPermissionManager(instance, mPermissionManagerProvider.get());
        injectMResources(instance, mResourcesProvider.get());
        injectMDialogFactory(instance, mDialogFactoryProvider.get());
    }

    /**
     * The annotation records the full name of the field this setter writes.
     */
    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog.mSpanTokensHelper")
    public static void injectMSpanTokensHelper(PermissionsDenyDialog instance,
            SpanTokensHelper mSpanTokensHelper) {
        // Plain assignment with no null check, so a null argument clears the field.
        instance.mSpanTokensHelper = mSpanTokensHelper;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog.mPermissionManager")
    public static void injectMPermissionManager(PermissionsDenyDialog instance,
            PermissionManager mPermissionManager) {
        instance.mPermissionManager = mPermissionManager;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog.mResources")
    public static void injectMResources(PermissionsDenyDialog instance, Resources mResources) {
        // Replaces any Resources the dialog already holds.
        instance.mResources = mResources;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog.mDialogFactory")
    public static void injectMDialogFactory(PermissionsDenyDialog instance, DialogFactory mDialogFactory) {
        // Last field set by injectMembers.
        instance.mDialogFactory = mDialogFactory;
    }
}
