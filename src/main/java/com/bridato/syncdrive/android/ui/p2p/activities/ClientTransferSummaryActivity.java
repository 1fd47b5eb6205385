/*
 * Shows the complete-transfer summary in the shared summary layout and replaces itself with the
 * feedback screen on Next.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractTransferSummaryActivity;

/**
 * The target's summary after a complete transfer; Next asks for feedback.
 */
public class ClientTransferSummaryActivity extends AbstractTransferSummaryActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.mct_transfer_summary;
    }

    @Override
    protected Object getTag() {
        return "MCT_TransferSummary";
    }

    @Override
    public void onClick(View v) {
        // Only the Next button reacts; any other click that reaches this listener is ignored.
        if (v.getId() == R.id.next_btn) {
            startActivity(new Intent(this, InAppFeedbackActivity.class).putExtra("feedback_type", 0));
            // Finishing keeps Back from the feedback screen from returning to the summary.
            finish();
        }
    }
}
