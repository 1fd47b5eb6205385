/*
 * Dagger binding that injects members into MctContentRetrievingAbstractActivity. attach looks up
 * the ConnectivityState binding and the members binding of MctAbstractStartupActivity, and
 * getDependencies reports both. injectMembers sets mConnectivityState, then lets the supertype
 * binding inject the inherited fields. attach must run before injectMembers, which reads the
 * fields attach fills.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MctContentRetrievingAbstractActivity$$InjectAdapter extends Binding<MctContentRetrievingAbstractActivity> {
  private Binding<ConnectivityState> mConnectivityState;
  private Binding<MctAbstractStartupActivity> supertype;

  public MctContentRetrievingAbstractActivity$$InjectAdapter() {
    // The provide key is null, so this binding only injects members into an existing instance and
    // never creates one.
    super(null, "members/com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity", false, com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mConnectivityState = (Binding<ConnectivityState>) linker.requestBinding("com.bridato.syncdrive.android.model.util.listeners.ConnectivityState", com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity.class, getClass().getClassLoader());
    supertype = (Binding<MctAbstractStartupActivity>) linker.requestBinding("members/com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity", com.bridato.syncdrive.android.ui.p2p.activities.MctContentRetrievingAbstractActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mConnectivityState);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MctContentRetrievingAbstractActivity object) {
    // The subclass field is set before the supertype's members are injected.
    object.mConnectivityState = mConnectivityState.get();
    supertype.injectMembers(object);
  }

}
