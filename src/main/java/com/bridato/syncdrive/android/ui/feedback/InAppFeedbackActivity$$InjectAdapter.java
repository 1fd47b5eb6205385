/*
 * A Dagger binding that creates InAppFeedbackActivity and fills its injected fields. attach looks
 * up bindings for the preferences endpoint, the text utility and BaseActivity's members from the
 * linker. getDependencies reports these bindings as member-injection dependencies. get builds the
 * activity with its no-arg constructor and injects it. The binding fields stay null until attach
 * has run, so attach must come before get or injectMembers.
 */
package com.bridato.syncdrive.android.ui.feedback;

import com.bridato.syncdrive.android.model.android.os.TextUtils;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;
import com.minonia.storage.preferences.PreferencesEndPoint;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class InAppFeedbackActivity$$InjectAdapter extends Binding<InAppFeedbackActivity>
{
    private Binding<PreferencesEndPoint> mPreferencesEndPoint;
    private Binding<TextUtils> mTextUtils;
    private Binding<BaseActivity> baseActivityBinding;

    public InAppFeedbackActivity$$InjectAdapter()
    {
        // The first key is the provider key, and the "members/" key is the key for members
        // injection; false marks the binding as not a singleton, so each get returns a new
        // activity.
        super("com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity", "members/com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity",
                false, InAppFeedbackActivity.class);
    }

    @Override
    public void attach(Linker linker)
    {
        mPreferencesEndPoint = (Binding<PreferencesEndPoint>) linker.requestBinding("com.minonia.storage.preferences.PreferencesEndPoint", InAppFeedbackActivity.class,
                getClass().getClassLoader());
        mTextUtils = (Binding<TextUtils>) linker.requestBinding("com.bridato.syncdrive.android.model.android.os.TextUtils",
                InAppFeedbackActivity.class, getClass().getClassLoader());
        // The "members/" prefix asks for BaseActivity's member injector rather than a provider, so
        // the superclass fields are filled without creating a second object.
        baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.BaseActivity",
                InAppFeedbackActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(mPreferencesEndPoint);
        injectMembersBindings.add(mTextUtils);
        injectMembersBindings.add(baseActivityBinding);
    }

    @Override
    public InAppFeedbackActivity get()
    {
        InAppFeedbackActivity result = new InAppFeedbackActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(InAppFeedbackActivity object)
    {
        object.mPreferencesEndPoint = mPreferencesEndPoint.get();
        object.mTextUtils = mTextUtils.get();
        // This class's own fields are set first, and then the superclass binding injects the
        // fields that BaseActivity declares.
        baseActivityBinding.injectMembers(object);
    }
}
