/*
 * Takes the source's pairing text, checks that it has at least two ;-separated parts and hands it
 * unchanged to the content selection screen, which parses it. Typed text arrives through the
 * submit button, and onPairingData is the single way onward, so any other source of pairing text
 * can feed the same step.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.utils.WifiHotSpotManager;

import javax.inject.Inject;

/**
 * The target's pairing screen: the source's pairing data, read by the camera or typed as text,
 * leads to the selection of the content to fetch.
 */
public class MCTQRCodeScanning extends MctContentRetrievingAbstractActivity {

    /**
     * Key under which the raw pairing text travels; ClientDynamicInventorySelectionActivity reads
     * it through the same constant.
     */
    public static final String EXTRA_PAIRING_DATA = "pairing_data";

    @Inject
    WifiHotSpotManager mHotSpotManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_qr_code_scanning);
        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = ((EditText) findViewById(R.id.comments_text)).getText().toString().trim();
                // a;b passes with two parts. abc has one part and fails, and so does abc; because
                // split drops trailing empty strings.
                if (data.split(";").length < 2) {
                    ((EditText) findViewById(R.id.comments_text)).setError(getString(R.string.mct_pairing_data_invalid));
                    return;
                }
                // The trimmed text goes on, so surrounding spaces never reach the parser.
                onPairingData(data);
            }
        });
    }

    protected void onPairingData(String data) {
        mLog.d(TAG, "pairing with %s", data);
        // The text goes on as is; the next screen parses the address and key from it.
        startActivity(new Intent(this, ClientDynamicInventorySelectionActivity.class)
                .putExtra(EXTRA_PAIRING_DATA, data));
        // Finishing removes the pairing screen from the back stack.
        finish();
    }

    @Override
    protected Object getTag() {
        return "MCT_QRCodeTarget";
    }
}
