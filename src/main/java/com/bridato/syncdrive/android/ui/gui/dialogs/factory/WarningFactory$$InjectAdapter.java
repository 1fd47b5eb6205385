/*
 * Dagger 1 provider binding that constructs WarningFactory with a single Log dependency. attach
 * resolves the Log binding, getDependencies reports it, and get() builds a WarningFactory from its
 * instance. The true flag passed to super marks the binding as singleton-scoped.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class ( as deducted adapter ) is used to inject Dagger members of type from WarningFactory.class ( type )
 */
public final class WarningFactory$$InjectAdapter extends Binding<WarningFactory> {
  private Binding<Log> log ;

	public WarningFactory$$InjectAdapter() {
		super("com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory", "members/com.bridato.syncdrive.android.ui.gui.dialogs.factory.WarningFactory", true, WarningFactory.class);
	}
	@SuppressWarnings("unchecked") 
	@Override public void attach(Linker linker) {
    // get() reads this field, so the linker must call attach before any get().
    log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", WarningFactory.class, getClass().getClassLoader());
	}
	@Override public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> injectedAnnotations) {
		injectedBindings.add(log);
	}
	@Override public WarningFactory get() {
    // A new WarningFactory is built on each call; keeping one shared instance is left to the
    // singleton flag.
    WarningFactory resultWarningFactory = new WarningFactory(
                log.get());
    return resultWarningFactory;
	}

}
