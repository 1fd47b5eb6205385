/*
 * Builds InAppFeedbackCommentsFragment instances for Dagger and fills their injected fields.
 * attach has to run first: it asks the Linker for bindings by key string, one for each of the four
 * service types and one for the base fragment's members. getDependencies reports all five as
 * members-injection dependencies. get creates a fragment with its no-argument constructor and
 * passes it to injectMembers. injectMembers copies each binding's value into the matching fragment
 * field and then lets the base-class binding fill the inherited fields.
 */
package com.bridato.syncdrive.android.ui.feedback;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.ui.gui.fragments.AbstractBaseFragment;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class InAppFeedbackCommentsFragment$$InjectAdapter extends Binding<InAppFeedbackCommentsFragment> {
  private Binding<PreferencesEndPoint> mPreferencesEndPoint;
  private Binding<DataCollectionWrapper> mDataCollectionWrapper;
  private Binding<InstrumentationManager> mInstrumentationManager;
  private Binding<UncaughtExceptionHelper> mUncaughtExceptionHelper;
  private Binding<com.bridato.syncdrive.android.ui.gui.fragments.AbstractBaseFragment> supertype;

  /**
   * The first key names the type this binding provides and the second its members-injection key.
   * false marks it as not a singleton, and the fragment class is recorded as the requester.
   */
  public InAppFeedbackCommentsFragment$$InjectAdapter() {
    super("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment", "members/com.bridato.syncdrive.android.ui.feedback.InAppFeedbackCommentsFragment", false, InAppFeedbackCommentsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    mPreferencesEndPoint = (Binding<PreferencesEndPoint>) linker.requestBinding("com.minonia.storage.preferences.PreferencesEndPoint", InAppFeedbackCommentsFragment.class, getClass().getClassLoader());
    mDataCollectionWrapper = (Binding<DataCollectionWrapper>) linker.requestBinding("com.minonia.dc.DataCollectionWrapper", InAppFeedbackCommentsFragment.class, getClass().getClassLoader());
    mInstrumentationManager = (Binding<InstrumentationManager>) linker.requestBinding("com.minonia.android.instrumentation.InstrumentationManager", InAppFeedbackCommentsFragment.class, getClass().getClassLoader());
    mUncaughtExceptionHelper = (Binding<UncaughtExceptionHelper>) linker.requestBinding("com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper", InAppFeedbackCommentsFragment.class, getClass().getClassLoader());
    // The members/ key asks for an injector of AbstractBaseFragment's own fields rather than a
    // provider of instances, which lets injectMembers chain into it below.
    supertype = (Binding<com.bridato.syncdrive.android.ui.gui.fragments.AbstractBaseFragment>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.fragments.AbstractBaseFragment", InAppFeedbackCommentsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because the fragment is built with its no-argument
    // constructor, which has no parameters to supply.
    injectMembersBindings.add(mPreferencesEndPoint);
    injectMembersBindings.add(mDataCollectionWrapper);
    injectMembersBindings.add(mInstrumentationManager);
    injectMembersBindings.add(mUncaughtExceptionHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public InAppFeedbackCommentsFragment get() {
    InAppFeedbackCommentsFragment result = new InAppFeedbackCommentsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(InAppFeedbackCommentsFragment object) {
    // Each binding field is null until attach has run, so these get calls depend on the Linker
    // having attached this adapter first.
    object.mPreferencesEndPoint = mPreferencesEndPoint.get();
    object.mDataCollectionWrapper = mDataCollectionWrapper.get();
    object.mInstrumentationManager = mInstrumentationManager.get();
    object.mUncaughtExceptionHelper = mUncaughtExceptionHelper.get();
    // The supertype runs after the fragment's own fields are set, so inherited injected fields are
    // filled last.
    supertype.injectMembers(object);
  }

}
