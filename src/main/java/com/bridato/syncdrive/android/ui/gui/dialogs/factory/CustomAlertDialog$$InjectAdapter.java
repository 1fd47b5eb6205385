/*
 * Dagger 1 members-injection binding for CustomAlertDialog. The null provide key and false
 * singleton flag mean it only fills fields of an instance created elsewhere and never constructs
 * one. attach resolves three bindings from the linker by key, and getDependencies reports them.
 * injectMembers copies each one's get() into the dialog's same-named fields, so attach must run
 * before injectMembers.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class ( as deducted adapter ) is used to inject Dagger members of type from CustomAlertDialog.class ( type )
 */
public final class CustomAlertDialog$$InjectAdapter extends Binding<CustomAlertDialog> {
  private Binding<SpanTokensHelper> mSpanTokensHelper;
  private Binding<ActivityLauncher> mActivityLauncher;
  private Binding<ApiConfigManager> mApiConfigManager;

	public CustomAlertDialog$$InjectAdapter() {
		super(null, "members/com.bridato.syncdrive.android.ui.gui.dialogs.factory.CustomAlertDialog", false, CustomAlertDialog.class);
	}
	@SuppressWarnings("unchecked") 
	@Override public void attach(Linker linker) {
    // CustomAlertDialog.class is passed as the requiring type, and this adapter's class loader
    // loads the bound type.
    mSpanTokensHelper = (Binding<SpanTokensHelper>) linker.requestBinding("com.bridato.syncdrive.android.model.util.SpanTokensHelper", CustomAlertDialog.class, getClass().getClassLoader());
    mActivityLauncher = (Binding<ActivityLauncher>) linker.requestBinding("com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher", CustomAlertDialog.class, getClass().getClassLoader());
    mApiConfigManager = (Binding<ApiConfigManager>) linker.requestBinding("com.bridato.syncdrive.android.model.configuration.ApiConfigManager", CustomAlertDialog.class, getClass().getClassLoader());
	}
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three go into the members-injection set, because nothing here is
		// constructor-injected.
		injectMembersBindings.add(mSpanTokensHelper);
		injectMembersBindings.add(mActivityLauncher);
		injectMembersBindings.add(mApiConfigManager);
	}
	@Override public void injectMembers(CustomAlertDialog mCustomAlertDialog) {
    // Whether get() returns a shared or a fresh instance depends on the scope of each target
    // binding.
    mCustomAlertDialog.mSpanTokensHelper = mSpanTokensHelper.get();
    mCustomAlertDialog.mActivityLauncher = mActivityLauncher.get();
    mCustomAlertDialog.mApiConfigManager = mApiConfigManager.get();
	}

}
