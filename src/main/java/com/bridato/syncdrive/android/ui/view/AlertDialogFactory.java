/*
 * A lazily created, process-wide DialogFactory for code outside dependency injection. Because
 * getInstance is synchronized, concurrent first calls still create only one instance, and each
 * later call returns that same instance.
 */
package com.bridato.syncdrive.android.ui.view;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.minonia.util.LogImpl;

/**
 * The {@link DialogFactory} for code that is not injected.
 */
public class AlertDialogFactory extends DialogFactory {

    private static AlertDialogFactory sInstance;

    private AlertDialogFactory() {
        super(new LogImpl(), null);
    }

    public static synchronized AlertDialogFactory getInstance() {
        if (sInstance == null) {
            sInstance = new AlertDialogFactory();
        }
        return sInstance;
    }
}
