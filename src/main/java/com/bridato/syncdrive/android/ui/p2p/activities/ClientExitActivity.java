/*
 * Ends the target's session. It shows the completion text and, when the app is told to exit, first
 * tells the transfer service the user is done, then runs the base exit handling.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.RemoteException;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractContentTransferEndActivity;

/**
 * The target's last screen: the transfer is over, Done ends the app and the source then shows its
 * own end screen.
 */
public class ClientExitActivity extends AbstractContentTransferEndActivity {

    @Override
    protected void setTextViews() {
        textView.setText(R.string.mct_client_server_complete_message);
    }

    @Override
    protected void onApplicationExitBroadcastReceived() {
        try {
            // Without a bound service the notice is skipped and the exit still goes on.
            if (mServiceInterface != null) {
                mServiceInterface.userFinished();
            }
        } catch (RemoteException e) {
            // A failed notice is only logged, so the base exit below always runs.
            mLog.w(TAG, "userFinished failed", e);
        }
        super.onApplicationExitBroadcastReceived();
    }

    @Override
    protected Object getTag() {
        return "MCT_Exit";
    }
}
