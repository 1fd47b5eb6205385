package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory;
import com.bridato.syncdrive.android.ui.util.ActivityStateHandler;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BaseActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * - Injecting the members of BaseActivity
 * - Satisfying the {@code Binding<RootActivity>} dependency
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> {
  private Binding<Provider<ActivityStateHandler>> mActivityStateHandlerProvider;
  private Binding<WarningFactory> mWarningFactory;
  private Binding<RootActivity> supertype;

  public BaseActivity$$InjectAdapter() {
    super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.BaseActivity", false, BaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mActivityStateHandlerProvider = (Binding<Provider<ActivityStateHandler>>)linker.requestBinding("javax.inject.Provider<com.bridato.syncdrive.android.ui.util.ActivityStateHandler>", BaseActivity.class, getClass().getClassLoader());
    mWarningFactory = (Binding<WarningFactory>)linker.requestBinding("com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory", BaseActivity.class, getClass().getClassLoader());
    // The "members/" key asks for member injection of RootActivity, not a provided instance, so
    // the parent's fields are filled too.
    supertype = (Binding<RootActivity>)linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.RootActivity", BaseActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of transitive dependencies for
   * this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mActivityStateHandlerProvider);
    injectMembersBindings.add(mWarningFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally inject the members of {@code object}.
   */
  @Override public void injectMembers(BaseActivity object) {
    // Keep in step with BaseActivity's @Inject fields: each needs a request in attach, an entry in
    // getDependencies and an assignment here.
    object.mActivityStateHandlerProvider = mActivityStateHandlerProvider.get();
    object.mWarningFactory = mWarningFactory.get();
    // Parent fields are injected after this class's own.
    supertype.injectMembers(object);
  }

}
