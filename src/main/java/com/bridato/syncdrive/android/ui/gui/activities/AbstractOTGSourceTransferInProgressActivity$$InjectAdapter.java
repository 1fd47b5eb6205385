/*
 * This adapter fills the injected fields of AbstractOTGSourceTransferInProgressActivity in a
 * Dagger object graph. attach resolves the ConnectivityState binding and the superclass's members
 * binding. getDependencies reports both as members-injection dependencies, and injectMembers sets
 * this class's field before delegating upward so inherited fields are filled too.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AbstractOTGSourceTransferInProgressActivity$$InjectAdapter extends Binding<AbstractOTGSourceTransferInProgressActivity>
{
  private Binding<ConnectivityState> mConnectivityState;
  private Binding<AbstractTransferInProgressActivity> supertype;

  public AbstractOTGSourceTransferInProgressActivity$$InjectAdapter()
  {
    // The null provide key and false singleton flag mean this binding only injects existing
    // instances and never constructs one.
    super(null, "members/com.bridato.syncdrive.android.ui.gui.activities.AbstractOTGSourceTransferInProgressActivity", false, AbstractOTGSourceTransferInProgressActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    this.mConnectivityState = ((Binding<ConnectivityState>)linker.requestBinding("com.bridato.syncdrive.android.model.util.listeners.ConnectivityState", AbstractOTGSourceTransferInProgressActivity.class, getClass().getClassLoader()));
    // The superclass is requested by its members key, so its own injected fields are set through
    // this binding.
    this.supertype = ((Binding<AbstractTransferInProgressActivity>)linker.requestBinding("members/com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferInProgressActivity", AbstractOTGSourceTransferInProgressActivity.class, getClass().getClassLoader(), false, true));
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    injectMembersBindings.add(this.mConnectivityState);
    injectMembersBindings.add(this.supertype);
  }

  @Override
  public void injectMembers(AbstractOTGSourceTransferInProgressActivity activity)
  {
    activity.mConnectivityState = ((ConnectivityState)this.mConnectivityState.get());
    // The supertype is injected after this class's field, so all inherited injections are filled
    // as well.
    this.supertype.injectMembers(activity);
  }
}
