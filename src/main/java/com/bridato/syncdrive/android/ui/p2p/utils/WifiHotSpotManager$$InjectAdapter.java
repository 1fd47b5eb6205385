package com.bridato.syncdrive.android.ui.p2p.utils;

import android.content.Context;

import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Binding<WifiHotSpotManager> implementation which satisfies JIT bindings
 * as well as
 * Module overrides.
 */
public final class WifiHotSpotManager$$InjectAdapter extends Binding<WifiHotSpotManager>{
  private Binding<Context> context;
  private Binding<Log> mLog;

  public WifiHotSpotManager$$InjectAdapter() {
    // The true flag makes this a singleton binding, so one WifiHotSpotManager is shared by every
    // injection point.
    super("com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager", "members/com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager", true, WifiHotSpotManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", WifiHotSpotManager.class, getClass().getClassLoader());
    mLog = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", WifiHotSpotManager.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor arguments, so they go into getBindings rather than
    // injectMembersBindings.
    getBindings.add(context);
    getBindings.add(mLog);
  }

  /**
   * Creates a new instance through its constructor with the bound dependencies.
   */
  @Override
  public WifiHotSpotManager get() {
    // Argument order must match the WifiHotSpotManager(Context, Log) constructor.
    WifiHotSpotManager result = new WifiHotSpotManager(context.get(), mLog.get());
    return result;
  }

}
