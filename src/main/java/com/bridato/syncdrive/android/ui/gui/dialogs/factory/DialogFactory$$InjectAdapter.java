/*
 * Dagger 1 provider binding that constructs DialogFactory. It has both a provide key and a members
 * key, and its singleton flag is true. attach looks up the Log and ToastFactory bindings, and
 * getDependencies lists them as construction dependencies. get() passes their instances to the
 * constructor in that order.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import com.bridato.syncdrive.android.model.util.ToastFactory;
import com.minonia.util.Log;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * This class ( as deducted adapter ) is used to inject Dagger members of type from DialogFactory.class ( type )
 */
public final class DialogFactory$$InjectAdapter extends Binding<DialogFactory> {
  private Binding<Log> log ;
  private Binding<ToastFactory> toastFactory ;

	public DialogFactory$$InjectAdapter() {
		super("com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", "members/com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory", true, DialogFactory.class);
	}
	@SuppressWarnings("unchecked") 
	@Override public void attach(Linker linker) {
    log = (Binding<Log>) linker.requestBinding("com.minonia.util.Log", DialogFactory.class, getClass().getClassLoader());
    toastFactory = (Binding<ToastFactory>) linker.requestBinding("com.bridato.syncdrive.android.model.util.ToastFactory", DialogFactory.class, getClass().getClassLoader());
	}
	@Override public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> injectedAnnotations) {
		injectedBindings.add(log);
		injectedBindings.add(toastFactory);
	}
	/**
	 * Each call creates a new instance; sharing relies on the singleton flag passed to super, and
	 * attach must have run first.
	 */
	@Override public DialogFactory get() {
    DialogFactory resultDialogFactory = new DialogFactory(
                log.get(),
                toastFactory.get());
    return resultDialogFactory;
	}

}
