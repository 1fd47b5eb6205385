/*
 * This binding supplies ActivityRuntimeState to a Dagger object graph by calling its constructor
 * with the graph's Log instance. attach resolves the Log binding, and getDependencies lists it
 * among the get dependencies because construction needs it.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ActivityRuntimeState$$InjectAdapter extends Binding<ActivityRuntimeState>
{
  private Binding<Log> log;

  public ActivityRuntimeState$$InjectAdapter()
  {
    // Unlike the member-only adapters, this one has a provide key and is marked singleton, so the
    // graph hands out a single shared instance.
    super("com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState", "members/com.bridato.syncdrive.android.ui.gui.activities.ActivityRuntimeState", true, ActivityRuntimeState.class);
  }

  @Override
  public void attach(Linker linker)
  {
    this.log = ((Binding<Log>)linker.requestBinding("com.minonia.util.Log", ActivityRuntimeState.class, getClass().getClassLoader()));
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    getBindings.add(this.log);
  }

  @Override
  public ActivityRuntimeState get()
  {
    // A new instance is built on each call, and the singleton flag lets the graph reuse the first
    // one.
    return new ActivityRuntimeState((Log)this.log.get());
  }
}
