/*
 * Lets Dagger fill the injected fields of an existing RootActivity instance; it never creates one.
 * The linker first calls attach to resolve one binding per dependency. getDependencies then
 * reports those bindings so the graph can be validated. Finally injectMembers copies each
 * binding's value into the activity's fields and hands the same object to the ActivityTracer
 * binding for the inherited fields. attach must run before injectMembers, because until then every
 * binding field is null.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.application.NotificationCreator;
import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher;
import com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper;
import com.minonia.android.instrumentation.InstrumentationManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects com.bridato.syncdrive.android.ui.gui.activities.RootActivity
 *
 */
public final class RootActivity$$InjectAdapter extends Binding<RootActivity>{

    /**
     * Each Binding field here matches the RootActivity field of the same name; the bindings stay
     * null until attach runs.
     */
    private Binding<ApiConfigManager> mApiConfigManager;
    private Binding<NotificationCreator> mNotificationCreator;
    private Binding<ActivityRuntimeState> mActivityRuntimeState;
    private Binding<InstrumentationManager> mInstrumentationManager;
    private Binding<PermissionManager> mPermissionManager;
    private Binding<ActivityLauncher> mActivityLauncher;
    private Binding<MarshmallowPermissionHelper> mPermissionHelper;
    private Binding<SpanTokensHelper> mSpanTokensHelper;
    private Binding<ActivityTracer> supertype;

    public RootActivity$$InjectAdapter() {
        // The provider key is null because RootActivity is abstract and cannot be constructed, so
        // only the members key "members/…RootActivity" is registered and there is no get()
        // override.
        super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.RootActivity", false, RootActivity.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // Each request is keyed by the dependency's fully qualified class name and names
        // RootActivity as the requester, so resolution errors point back to this class.
        mApiConfigManager = (Binding<ApiConfigManager>) linker.requestBinding("com.bridato.syncdrive.android.model.configuration.ApiConfigManager", RootActivity.class, getClass().getClassLoader());
        mNotificationCreator = (Binding<NotificationCreator>) linker.requestBinding("com.bridato.syncdrive.android.model.application.NotificationCreator", RootActivity.class, getClass().getClassLoader());
        mActivityRuntimeState = (Binding<ActivityRuntimeState>) linker.requestBinding("com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState", RootActivity.class, getClass().getClassLoader());
        mInstrumentationManager = (Binding<InstrumentationManager>) linker.requestBinding("com.minonia.android.instrumentation.InstrumentationManager", RootActivity.class, getClass().getClassLoader());
        mPermissionManager = (Binding<PermissionManager>) linker.requestBinding("com.bridato.syncdrive.android.model.permission.PermissionManager", RootActivity.class, getClass().getClassLoader());
        mActivityLauncher = (Binding<ActivityLauncher>) linker.requestBinding("com.bridato.syncdrive.android.ui.nab.util.ActivityLauncher", RootActivity.class, getClass().getClassLoader());
        mPermissionHelper = (Binding<MarshmallowPermissionHelper>) linker.requestBinding("com.bridato.syncdrive.android.ui.permission.MarshmallowPermissionHelper", RootActivity.class, getClass().getClassLoader());
        mSpanTokensHelper = (Binding<SpanTokensHelper>) linker.requestBinding("com.bridato.syncdrive.android.model.util.SpanTokensHelper", RootActivity.class, getClass().getClassLoader());
        // The "members/" prefix asks for ActivityTracer's field injector rather than a provider of
        // ActivityTracer instances.
        supertype = (Binding<ActivityTracer>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.ActivityTracer", RootActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into injectMembersBindings and none into getBindings, since this
        // binding only injects fields and never constructs.
        injectMembersBindings.add(mApiConfigManager);
        injectMembersBindings.add(mNotificationCreator);
        injectMembersBindings.add(mActivityRuntimeState);
        injectMembersBindings.add(mInstrumentationManager);
        injectMembersBindings.add(mPermissionManager);
        injectMembersBindings.add(mActivityLauncher);
        injectMembersBindings.add(mPermissionHelper);
        injectMembersBindings.add(mSpanTokensHelper);
        injectMembersBindings.add(supertype);
    }

    @Override
    public void injectMembers(RootActivity object) {
        // Each get() is called once per injection, so the activity receives whatever instance that
        // binding's own scope supplies.
        object.mApiConfigManager = mApiConfigManager.get();
        object.mNotificationCreator = mNotificationCreator.get();
        object.mActivityRuntimeState = mActivityRuntimeState.get();
        object.mInstrumentationManager = mInstrumentationManager.get();
        object.mPermissionManager = mPermissionManager.get();
        object.mActivityLauncher = mActivityLauncher.get();
        object.mPermissionHelper = mPermissionHelper.get();
        object.mSpanTokensHelper = mSpanTokensHelper.get();
        // The superclass fields are filled after this class's own fields, using the same object.
        supertype.injectMembers(object);
    }

}
