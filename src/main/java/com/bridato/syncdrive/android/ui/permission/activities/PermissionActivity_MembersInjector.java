/*
 * Sets PermissionActivity's two @Inject fields, mTextUtils and mPermissionsDenyDialog, from their
 * providers each time injectMembers runs. The constructor and create only store the providers, and
 * the static inject methods each write one field for a given instance without a provider.
 */
package com.bridato.syncdrive.android.ui.permission.activities;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PermissionActivity_MembersInjector implements MembersInjector<PermissionActivity> {
    private final Provider<TextUtils> mTextUtilsProvider;
    private final Provider<PermissionsDenyDialog> mPermissionsDenyDialogProvider;

    public PermissionActivity_MembersInjector(Provider<TextUtils> mTextUtilsProvider, Provider<PermissionsDenyDialog> mPermissionsDenyDialogProvider) {
        this.mTextUtilsProvider = mTextUtilsProvider;
        this.mPermissionsDenyDialogProvider = mPermissionsDenyDialogProvider;
    }

    public static MembersInjector<PermissionActivity> create(Provider<TextUtils> mTextUtilsProvider, Provider<PermissionsDenyDialog> mPermissionsDenyDialogProvider) {
        return new PermissionActivity_MembersInjector(mTextUtilsProvider, mPermissionsDenyDialogProvider);
    }

    @Override
    public void injectMembers(PermissionActivity instance) {
        // Both providers are asked on every injection, so a recreated activity gets whatever each
        // binding supplies at that time.
        injectMTextUtils(instance, mTextUtilsProvider.get());
        injectMPermissionsDenyDialog(instance, mPermissionsDenyDialogProvider.get());
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity.mTextUtils")
    public static void injectMTextUtils(PermissionActivity instance, TextUtils mTextUtils) {
        instance.mTextUtils = mTextUtils;
    }

    @InjectedFieldSignature("com.bridato.syncdrive.android.ui.permission.activities.PermissionActivity.mPermissionsDenyDialog")
    public static void injectMPermissionsDenyDialog(PermissionActivity instance, PermissionsDenyDialog mPermissionsDenyDialog) {
        // The activity uses this field from the first denied permission result onward, when the
        // deny dialog takes over.
        instance.mPermissionsDenyDialog = mPermissionsDenyDialog;
    }
}
