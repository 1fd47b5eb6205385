/*
 * Lets Dagger both construct SetDefaultMessagingAppQuestionActivity and fill its fields. attach
 * resolves the bindings for DefaultMessagingAppUtils, DialogFactory and the BaseActivity members
 * injector. get creates the object with its no-argument constructor and then runs injectMembers,
 * which fills this class's fields before passing the object to the BaseActivity injector.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity
 *
 */
public final class SetDefaultMessagingAppQuestionActivity$$InjectAdapter extends Binding<SetDefaultMessagingAppQuestionActivity> {

    private Binding<DefaultMessagingAppUtils> mDefaultMessagingAppUtils;
    private Binding<DialogFactory> mDialogFactory;
    private Binding<BaseActivity> supertype;

    public SetDefaultMessagingAppQuestionActivity$$InjectAdapter() {
        // Unlike the abstract RootActivity, this class is registered under a provider key as well
        // as a members key, so it can be supplied through get().
        super("com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity", "members/com.bridato.syncdrive.android.ui.gui.activities.SetDefaultMessagingAppQuestionActivity", false, SetDefaultMessagingAppQuestionActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        mDefaultMessagingAppUtils = (Binding<DefaultMessagingAppUtils>) linker.requestBinding("com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils", SetDefaultMessagingAppQuestionActivity.class, getClass().getClassLoader());
        mDialogFactory = (Binding<DialogFactory>) linker.requestBinding("com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", SetDefaultMessagingAppQuestionActivity.class, getClass().getClassLoader());
        // The "members/" key resolves to BaseActivity's field injector, which handles the fields
        // declared higher up the hierarchy.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.BaseActivity", SetDefaultMessagingAppQuestionActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings are listed as members-injection dependencies, since get only needs
        // the no-argument constructor.
        injectMembersBindings.add(mDefaultMessagingAppUtils);
        injectMembersBindings.add(mDialogFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public SetDefaultMessagingAppQuestionActivity get() {
        SetDefaultMessagingAppQuestionActivity result = new SetDefaultMessagingAppQuestionActivity();
        // Injection happens right after construction, so the returned instance always has its
        // fields set.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(SetDefaultMessagingAppQuestionActivity object) {
        object.mDefaultMessagingAppUtils = mDefaultMessagingAppUtils.get();
        object.mDialogFactory = mDialogFactory.get();
        // Superclass fields are filled after this class's own two fields.
        supertype.injectMembers(object);
    }

}
