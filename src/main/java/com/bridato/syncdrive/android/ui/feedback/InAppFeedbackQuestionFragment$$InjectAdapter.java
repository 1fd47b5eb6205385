/*
 * A Dagger binding that creates InAppFeedbackQuestionFragment and fills its injected fields.
 * attach uses class-name keys to look up bindings for the preferences endpoint, the data
 * collection wrapper, the instrumentation manager and the uncaught-exception helper, plus the
 * members binding of the androidx Fragment supertype. getDependencies reports all five as
 * member-injection dependencies, so the linker can resolve them before use. get creates the
 * fragment with its no-arg constructor and hands it to injectMembers. The binding fields stay null
 * until the linker calls attach.
 */
package com.bridato.syncdrive.android.ui.feedback;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import androidx.fragment.app.Fragment;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class InAppFeedbackQuestionFragment$$InjectAdapter extends Binding<InAppFeedbackQuestionFragment> {
    private Binding<PreferencesEndPoint> mPreferencesEndPoint;
    private Binding<DataCollectionWrapper> mDataCollectionWrapper;
    private Binding<InstrumentationManager> mInstrumentationManager;
    private Binding<UncaughtExceptionHelper> mUncaughtExceptionHelper;
    private Binding<Fragment> abstractBaseFragmentBinding;

    public InAppFeedbackQuestionFragment$$InjectAdapter()
    {
        // The provider key and the "members/" key identify this binding; false marks it as not a
        // singleton, so every get call builds a separate fragment.
        super("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment",
                "members/com.bridato.syncdrive.android.ui.feedback.InAppFeedbackQuestionFragment",
                false, InAppFeedbackQuestionFragment.class);
    }

    @Override
    public void attach(Linker linker)
    {
        mPreferencesEndPoint = (Binding<PreferencesEndPoint>) linker.requestBinding(
                "com.minonia.storage.preferences.PreferencesEndPoint",
                InAppFeedbackQuestionFragment.class, getClass().getClassLoader());
        mDataCollectionWrapper = (Binding<DataCollectionWrapper>) linker.requestBinding("com.minonia.dc.DataCollectionWrapper",
                InAppFeedbackQuestionFragment.class, getClass().getClassLoader());
        mInstrumentationManager = (Binding<InstrumentationManager>) linker.requestBinding("com.minonia.android.instrumentation.InstrumentationManager",
                InAppFeedbackQuestionFragment.class, getClass().getClassLoader());
        mUncaughtExceptionHelper = (Binding<UncaughtExceptionHelper>) linker.requestBinding(
                "com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper",
                InAppFeedbackQuestionFragment.class, getClass().getClassLoader());
        // The "members/" key requests the member injector of androidx Fragment, so any fields
        // declared on the supertype are handled by that binding rather than here.
        abstractBaseFragmentBinding = (Binding<Fragment>) linker.requestBinding(
                "members/androidx.fragment.app.Fragment",
                InAppFeedbackQuestionFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(mPreferencesEndPoint);
        injectMembersBindings.add(mDataCollectionWrapper);
        injectMembersBindings.add(mInstrumentationManager);
        injectMembersBindings.add(mUncaughtExceptionHelper);
        injectMembersBindings.add(abstractBaseFragmentBinding);
    }

    @Override
    public InAppFeedbackQuestionFragment get()
    {
        InAppFeedbackQuestionFragment result = new InAppFeedbackQuestionFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InAppFeedbackQuestionFragment object)
    {
        // Each field takes whatever its own binding's get returns, so whether instances are shared
        // depends on how those bindings are scoped.
        object.mPreferencesEndPoint = mPreferencesEndPoint.get();
        object.mDataCollectionWrapper = mDataCollectionWrapper.get();
        object.mInstrumentationManager = mInstrumentationManager.get();
        object.mUncaughtExceptionHelper = mUncaughtExceptionHelper.get();
        // The supertype's members are injected last, after the four fields this class declares.
        abstractBaseFragmentBinding.injectMembers(object);
    }

}
