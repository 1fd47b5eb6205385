/*
 * Shows the stopped-transfer summary in the shared summary layout. On Next it records the stop
 * reason and opens the exit screen.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity;

/**
 * The target's summary after a stopped or broken transfer (extra stop_summary_type: 201 lost,
 * 205 stopped, 211 cable, 225 partial); Next ends the session.
 */
public class ClientTransferStoppedSummaryActivity extends AbstractTransferSummaryActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.mct_transfer_summary;
    }

    @Override
    protected Object getTag() {
        return "MCT_TransferSummaryStopped";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            // The reason is stored as text: 205 becomes "205", and a missing extra gives "0". It
            // is recorded before the exit screen starts.
            setAdditionalValues("StopSummaryType", String.valueOf(getIntent().getIntExtra("stop_summary_type", 0)));
            startActivity(ClientExitActivity.class);
            // Finishing keeps Back on the exit screen from returning to this summary.
            finish();
        }
    }
}
