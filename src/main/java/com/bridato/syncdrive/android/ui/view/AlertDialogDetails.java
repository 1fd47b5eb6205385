/*
 * A DialogDetails subclass whose two-button constructor takes both button texts before both
 * listeners. It passes them to the parent in text, listener, text, listener order. It also adds a
 * setter-style name for the icon flag.
 */
package com.bridato.syncdrive.android.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;

/**
 * {@link DialogDetails} with the button texts given before their listeners.
 */
public class AlertDialogDetails extends DialogDetails {

    public AlertDialogDetails(Activity parentActivity, MessageType messageType, String title, String message,
            String positiveButtonText, DialogInterface.OnClickListener positiveButtonListener) {
        // The one-button form, with only a positive text and listener.
        super(parentActivity, messageType, title, message, positiveButtonText, positiveButtonListener);
    }

    public AlertDialogDetails(Activity parentActivity, MessageType messageType, String title, String message,
            String positiveButtonText, String negativeButtonText,
            DialogInterface.OnClickListener positiveButtonListener,
            DialogInterface.OnClickListener negativeButtonListener) {
        // The arguments are reordered here: the positive text and listener go first, then the
        // negative text and listener.
        super(parentActivity, messageType, title, message, positiveButtonText, positiveButtonListener,
                negativeButtonText, negativeButtonListener);
    }

    public void setIconRequired(boolean iconRequired) {
        // Forwards to the parent's isIconRequired(boolean), which takes the flag as its argument.
        isIconRequired(iconRequired);
    }
}
