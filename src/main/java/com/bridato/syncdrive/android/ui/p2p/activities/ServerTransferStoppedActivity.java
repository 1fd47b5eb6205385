/*
 * Shows one information dialog on the source after the target stopped the transfer; its OK button
 * calls SyncDrive.exit with the application context and then finishes this screen. The injected
 * DialogFactory builds the dialog from a DialogDetails holding type, title, message, button label
 * and listener.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.bridato.syncdrive.android.ui.gui.activities.BaseActivity;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogDetails;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;

import javax.inject.Inject;

/**
 * The source after the target stopped the transfer: it says so, and OK ends the app.
 */
public class ServerTransferStoppedActivity extends BaseActivity {

    @Inject
    DialogFactory mDialogFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog is shown when the base class reports the screen has exited.
        if (getExited()) {
            return;
        }
        DialogDetails details = new DialogDetails(this, DialogDetails.MessageType.INFORMATION,
                getString(R.string.stop_transfer), getString(R.string.mct_server_transfer_stopped),
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit runs before finish(), while the activity still provides its
                        // application context.
                        SyncDrive.exit(getApplicationContext());
                        finish();
                    }
                });
        mDialogFactory.createGenericAlertDialog(details).show();
    }
}
