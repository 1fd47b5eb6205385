/*
 * Dagger binding that supplies PermissionsDenyDialog. attach looks up a binding for each of the
 * dialog's four injected fields by type name, and getDependencies reports them to the graph. get
 * and injectMembers then copy each binding's current value into the matching field. attach must
 * run before get or injectMembers, because the bindings stay null until then.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.content.res.Resources;

import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PermissionsDenyDialog$$InjectAdapter extends Binding<PermissionsDenyDialog> {
    private Binding<SpanTokensHelper> mSpanTokensHelper;
    private Binding<PermissionManager> mPermissionManager;
    private Binding<Resources> mResources;
    private Binding<DialogFactory> mDialogFactory;

    public PermissionsDenyDialog$$InjectAdapter() {
        // The class name is registered as both the provide key and the members key. The false flag
        // marks the binding as not a singleton, so each get builds a new instance.
        super("com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog", "members/com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog", false, PermissionsDenyDialog.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each key is a fully qualified type name. PermissionsDenyDialog.class is passed as the
        // requester, and this adapter's class loader is used to resolve the target binding.
        mSpanTokensHelper = (Binding<SpanTokensHelper>) linker.requestBinding("com.bridato.syncdrive.android.model.util.SpanTokensHelper", PermissionsDenyDialog.class, getClass().getClassLoader());
        mPermissionManager = (Binding<PermissionManager>) linker.requestBinding("com.bridato.syncdrive.android.model.permission.PermissionManager", PermissionsDenyDialog.class, getClass().getClassLoader());
        mResources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", PermissionsDenyDialog.class, getClass().getClassLoader());
        mDialogFactory = (Binding<DialogFactory>) linker.requestBinding("com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", PermissionsDenyDialog.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four are listed only as members-injection dependencies, since PermissionsDenyDialog
        // is built with its no-arg constructor and takes nothing through it.
        injectMembersBindings.add(mSpanTokensHelper);
        injectMembersBindings.add(mPermissionManager);
        injectMembersBindings.add(mResources);
        injectMembersBindings.add(mDialogFactory);
    }

    @Override
    public PermissionsDenyDialog get() {
        // The constructor also calls the application injector on the new instance, so the fields
        // are assigned there and then assigned again by injectMembers.
        PermissionsDenyDialog result = new PermissionsDenyDialog();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PermissionsDenyDialog object) {
        object.mSpanTokensHelper = mSpanTokensHelper.get();
        object.mPermissionManager = mPermissionManager.get();
        object.mResources = mResources.get();
        object.mDialogFactory = mDialogFactory.get();
    }
}
