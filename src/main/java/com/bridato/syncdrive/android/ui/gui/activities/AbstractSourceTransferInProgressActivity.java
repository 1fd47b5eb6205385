/*
 * Base for the Wi-Fi sending side's progress screen that adds the injected connectivity state and
 * a way to hide the spinner.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.view.View;

import com.bridato.syncdrive.android.model.util.listeners.ConnectivityState;
import com.bridato.syncdrive.android.ui.R;

import javax.inject.Inject;

/**
 * Progress screen of the sending phone over Wi-Fi.
 */
public abstract class AbstractSourceTransferInProgressActivity extends AbstractTransferInProgressActivity {

    @Inject
    protected ConnectivityState mConnectivityState;

    /**
     * Stops the spinner shown while sending.
     */
    protected void stopAnimation() {
        // Unlike stopCircularAnimation on the OTG screen, this tolerates a layout without
        // R.id.progressSpinning.
        View spinner = findViewById(R.id.progressSpinning);
        if (spinner != null) {
            spinner.setVisibility(View.INVISIBLE);
        }
    }
}
