/*
 * Dagger binding that builds the singleton NabManager through its constructor. The linker first
 * calls attach, which looks up a binding for each of the six constructor parameter types by its
 * fully qualified key. getDependencies then reports those same six bindings so the graph can link
 * and check them before use. Only after both steps may get be called, which pulls one instance
 * from each binding and passes them to the constructor in parameter order.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;

import com.minonia.auth.AuthenticationManager;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;
import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class NabManager$$InjectAdapter extends Binding<NabManager>
{

    /**
     * Each field holds the binding for one constructor argument and stays null until attach has
     * run, so get before attach fails.
     */
    private Binding<Context> context;

    private Binding<Log> log;

    private Binding<NabServiceFactory> nabServiceFactory;

    private Binding<AuthenticationManager> authenticationManager;

    private Binding<NabExternalBattery> nabExternalBattery;

    private Binding<INabParameter> nabParameter;

    public void attach(
            Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", NabManager.class, getClass().getClassLoader());
        log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", NabManager.class, getClass().getClassLoader());
        nabServiceFactory = (Binding<NabServiceFactory>) linker.requestBinding("com.minonia.syncdrive.android.nab.NabServiceFactory", NabManager.class, getClass().getClassLoader());
        authenticationManager = (Binding<AuthenticationManager>) linker.requestBinding("com.minonia.auth.AuthenticationManager", NabManager.class, getClass().getClassLoader());
        nabExternalBattery = (Binding<NabExternalBattery>) linker.requestBinding("com.minonia.syncdrive.android.nab.api.NabExternalBattery", NabManager.class, getClass().getClassLoader());
        nabParameter = (Binding<INabParameter>) linker.requestBinding("com.minonia.syncdrive.android.nab.INabParameter", NabManager.class, getClass().getClassLoader());
    }

    public void getDependencies(
            Set<Binding<?>> getBindings,
            Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(log);
        getBindings.add(nabServiceFactory);
        getBindings.add(authenticationManager);
        getBindings.add(nabExternalBattery);
        getBindings.add(nabParameter);
    }

    /**
     * Passes the provide key, the members key, true to make the binding a singleton to match the
     * class's Singleton annotation, and NabManager as the class that requires the binding.
     */
    public NabManager$$InjectAdapter(  ) {
        super("com.minonia.syncdrive.android.nab.NabManager", "members/com.minonia.syncdrive.android.nab.NabManager", true, NabManager.class);
    }

    public NabManager get(  ) {
        // Arguments follow the constructor's parameter order exactly; reordering them would pass
        // values into the wrong parameters.
        NabManager result = new NabManager(context.get(), log.get(), nabServiceFactory.get(), authenticationManager.get(), nabExternalBattery.get(), nabParameter.get());

        return result;
    }

}
