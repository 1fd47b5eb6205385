/*
 * This adapter fills the injected fields of AbstractSelectDynamicContentActivity in a Dagger
 * object graph. attach looks up bindings for the messaging utilities, the debug properties and the
 * toast factory, plus the members binding of MctContentRetrievingAbstractActivity. getDependencies
 * reports all four as members-injection dependencies so the linker can check them. injectMembers
 * copies each resolved instance into the activity's field and then lets the supertype binding
 * inject the inherited fields.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.configuration.DebugProperties;
import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractSelectDynamicContentActivity$$InjectAdapter extends Binding<AbstractSelectDynamicContentActivity>
{
  private Binding<DebugProperties> mDebugProperties;
  private Binding<DefaultMessagingAppUtils> mDefaultMessagingAppUtils;
  private Binding<ToastFactory> mToastFactory;
  private Binding<MctContentRetrievingAbstractActivity> supertype;

  public AbstractSelectDynamicContentActivity$$InjectAdapter()
  {
    // The null provide key and false singleton flag mean this binding can inject fields but cannot
    // create an activity; the platform creates the activity, and this adapter only fills it.
    super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectDynamicContentActivity", false, AbstractSelectDynamicContentActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    this.mDefaultMessagingAppUtils = ((Binding<DefaultMessagingAppUtils>)linker.requestBinding("com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils", AbstractSelectDynamicContentActivity.class, getClass().getClassLoader()));
    this.mDebugProperties = ((Binding<DebugProperties>)linker.requestBinding("com.bridato.syncdrive.android.model.configuration.DebugProperties", AbstractSelectDynamicContentActivity.class, getClass().getClassLoader()));
    this.mToastFactory = ((Binding<ToastFactory>)linker.requestBinding("com.bridato.syncdrive.android.model.util.ToastFactory", AbstractSelectDynamicContentActivity.class, getClass().getClassLoader()));
    // The superclass is requested by its members key rather than a provide key, because only its
    // field injection is needed here.
    this.supertype = ((Binding<MctContentRetrievingAbstractActivity>)linker.requestBinding("members/com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity", AbstractSelectDynamicContentActivity.class, getClass().getClassLoader(), false, true));
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // All dependencies go into the members set and none into the get set, since this binding never
    // provides an instance.
    injectMembersBindings.add(this.mDefaultMessagingAppUtils);
    injectMembersBindings.add(this.mDebugProperties);
    injectMembersBindings.add(this.mToastFactory);
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public void injectMembers(AbstractSelectDynamicContentActivity activity)
  {
    // Each get() returns whatever the matching binding supplies; a field is only as fresh as that
    // binding's scope.
    activity.mDefaultMessagingAppUtils = ((DefaultMessagingAppUtils)this.mDefaultMessagingAppUtils.get());
    activity.mDebugProperties = ((DebugProperties)this.mDebugProperties.get());
    activity.mToastFactory = ((ToastFactory)this.mToastFactory.get());
    // This runs last, so the fields of MctContentRetrievingAbstractActivity and its ancestors are
    // set after this class's own three.
    this.supertype.injectMembers(activity);
  }
}
