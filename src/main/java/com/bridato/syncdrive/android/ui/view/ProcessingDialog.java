/*
 * A static holder for a single ProgressDialog. show dismisses any current dialog before it creates
 * and shows a new indeterminate one, and dismiss hides the dialog and forgets it. Both methods
 * lock the class.
 */
package com.bridato.syncdrive.android.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide "please wait" dialog that cannot be cancelled by the user.
 */
public final class ProcessingDialog {

    private static ProgressDialog sDialog;

    private ProcessingDialog() {
    }

    /**
     * Replaces a dialog that is still showing.
     */
    public static synchronized void show(Context context, String message) {
        dismiss();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.setIndeterminate(true);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static synchronized void dismiss() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so the next show
            // always starts from a new dialog.
            sDialog = null;
        }
    }
}
