/*
 * Supplies NabServiceFactory to Dagger's object graph from
 * NabLibraryModule.provideNabServiceFactory. The adapter creates the module, and getBindings adds
 * one ProvidesBinding under the factory's key. The linker then calls attach to resolve the Context
 * and Log bindings, getDependencies to report them, and get to build a factory from their values.
 * attach has to run before get, because the two binding fields are null until it does.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.content.Context;

import com.minonia.syncdrive.android.nab.NabServiceFactory;
import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@code NabLibraryModule}.
 */
public final class NabLibraryModule$$ModuleAdapter extends ModuleAdapter<NabLibraryModule> {
  /**
   * The one key this module declares it provides; the two empty arrays mean it has no static
   * injection targets and includes no other modules.
   */
  private static final String[] INJECTS = { "com.minonia.syncdrive.android.nab.NabServiceFactory", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public NabLibraryModule$$ModuleAdapter() {
    // The flags say the module does not override other bindings, is not complete, and is a library
    // module, so its Context and Log dependencies are expected to come from elsewhere in the
    // graph.
    super(NabLibraryModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public NabLibraryModule newModule() {
    return new NabLibraryModule();
  }

  @Override public void getBindings(BindingsGroup map, NabLibraryModule module) {
    map.contributeProvidesBinding("com.minonia.syncdrive.android.nab.NabServiceFactory", new ProvideNabServiceFactoryProvidesAdapter(module));
  }

  /**
   * A binding for {@code com.minonia.syncdrive.android.nab.NabServiceFactory}
   */
  public static final class ProvideNabServiceFactoryProvidesAdapter extends ProvidesBinding<NabServiceFactory>  {
    private final NabLibraryModule module;
    private Binding<Context> context;
    private Binding<Log> log;

    public ProvideNabServiceFactoryProvidesAdapter(NabLibraryModule module) {
      // The true flag makes the binding a singleton, so the graph keeps one factory; the module
      // class and method names record where the binding comes from.
      super("com.minonia.syncdrive.android.nab.NabServiceFactory", true, "com.minonia.syncdrive.android.nab.vox.NabLibraryModule", "provideNabServiceFactory");
      this.module = module;
      // As a library binding it is not reported as an error when nothing in the graph uses it.
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", NabLibraryModule.class, getClass().getClassLoader());
      log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", NabLibraryModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(log);
    }

    @Override public NabServiceFactory get() {
      // Reads the Context and Log from their linked bindings and passes them to the module method.
      return module.provideNabServiceFactory(context.get(), log.get());
    }
  }
}
