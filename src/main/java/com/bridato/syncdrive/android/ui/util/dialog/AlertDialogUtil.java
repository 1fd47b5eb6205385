/*
 * Builds a DialogDetails from the given texts and listeners and lets the DialogFactory create the
 * alert. It then attaches the dialog to the activity and shows it at once, so one call covers the
 * whole sequence.
 */
package com.bridato.syncdrive.android.ui.util.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

/**
 * Shows the app's generic alert in one call.
 */
public final class AlertDialogUtil {

    private AlertDialogUtil() {
    }

    /**
     * A button is shown only when its listener is given. The dialog cannot be cancelled.
     */
    public static void showMCTAlert(DialogDetails.MessageType messageType, DialogFactory dialogFactory,
            Activity activity, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnShowListener onShowListener, boolean isMultiStyleHTMLText) {
        // Texts and listeners are passed positive first, then negative, in the order DialogDetails
        // takes them.
        DialogDetails details = new DialogDetails(activity, messageType, title, message,
                positiveText, positiveListener, negativeText, negativeListener);
        // The flag is set on the details before the factory builds the dialog, so it has to be in
        // place at that point.
        details.setMultiStyleHTMLText(isMultiStyleHTMLText);
        AlertDialog dialog = dialogFactory.createGenericAlertDialog(details);
        // With the owner set, getOwnerActivity on the dialog returns this activity to listeners
        // and other code.
        dialog.setOwnerActivity(activity);
        // A null listener leaves in place any show listener the factory may have set.
        if (onShowListener != null) {
            dialog.setOnShowListener(onShowListener);
        }
        // show() must run on the UI thread while the activity is still alive.
        dialog.show();
    }
}
