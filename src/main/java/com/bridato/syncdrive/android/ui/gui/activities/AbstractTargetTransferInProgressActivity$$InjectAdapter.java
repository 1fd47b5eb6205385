/*
 * Dagger binding that fills the injectable fields of an existing
 * AbstractTargetTransferInProgressActivity and then passes the same instance to the parent class's
 * members binding, so inherited fields are filled too. attach must run before getDependencies or
 * injectMembers, because it resolves the four bindings that those two methods use.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.minonia.storage.factory.FileFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractTargetTransferInProgressActivity$$InjectAdapter extends Binding<AbstractTargetTransferInProgressActivity> {
    private Binding<DialogFactory> mDialogFactory;
    private Binding<ApiConfigManager> mApiConfigManager;
    private Binding<FileFactory> mFileFactory;
    private Binding<AbstractTransferInProgressActivity> supertype;

    public AbstractTargetTransferInProgressActivity$$InjectAdapter() {
        // No provide key is passed, so this binding only injects members into an instance created
        // elsewhere, and it is not a singleton.
        super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.AbstractTargetTransferInProgressActivity", false, AbstractTargetTransferInProgressActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mDialogFactory = (Binding<DialogFactory>) linker.requestBinding("com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", AbstractTargetTransferInProgressActivity.class, getClass().getClassLoader());
        mApiConfigManager = (Binding<ApiConfigManager>) linker.requestBinding("com.bridato.syncdrive.android.model.configuration.ApiConfigManager", AbstractTargetTransferInProgressActivity.class, getClass().getClassLoader());
        mFileFactory = (Binding<FileFactory>) linker.requestBinding("com.minonia.storage.factory.FileFactory", AbstractTargetTransferInProgressActivity.class, getClass().getClassLoader());
        // The trailing false lets the parent class resolve even when it declares no injectable
        // members of its own.
        supertype = (Binding<AbstractTransferInProgressActivity>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferInProgressActivity", AbstractTargetTransferInProgressActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four are declared as members-injection dependencies, so the linker resolves them
        // before injectMembers runs.
        injectMembersBindings.add(mDialogFactory);
        injectMembersBindings.add(mApiConfigManager);
        injectMembersBindings.add(mFileFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(AbstractTargetTransferInProgressActivity object) {
        object.mDialogFactory = mDialogFactory.get();
        object.mApiConfigManager = mApiConfigManager.get();
        object.mFileFactory = mFileFactory.get();
        // The parent's fields are injected after this class's own fields, on the same object.
        supertype.injectMembers(object);
    }
}
