/*
 * Lets Dagger build NabServiceFactoryImpl through its constructor with a Context and a Log. attach
 * asks the linker for both bindings, getDependencies reports them so the graph can check and order
 * them, and get passes their values to the constructor. attach has to run first, because both
 * fields are null before it does.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;

import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<NabServiceFactoryImpl>} implementation which satisfies
 * Dagger's infrastructure requirements including: dependency injection
 * of constructor and fields and proper {@code toString()}.
 */
public final class NabServiceFactoryImpl$$InjectAdapter extends Binding<NabServiceFactoryImpl>  {
  private Binding<Context> context;
  private Binding<Log> log;

  public NabServiceFactoryImpl$$InjectAdapter() {
    // The second key, prefixed with members/, is used for member injection, and the true flag
    // makes the binding a singleton.
    super("com.minonia.syncdrive.android.nab.vox.NabServiceFactoryImpl", "members/com.minonia.syncdrive.android.nab.vox.NabServiceFactoryImpl", true, NabServiceFactoryImpl.class);
  }

  @Override public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", NabServiceFactoryImpl.class, getClass().getClassLoader());
    log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", NabServiceFactoryImpl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(log);
  }

  @Override public NabServiceFactoryImpl get() {
    return new NabServiceFactoryImpl(context.get(), log.get());
  }
}
