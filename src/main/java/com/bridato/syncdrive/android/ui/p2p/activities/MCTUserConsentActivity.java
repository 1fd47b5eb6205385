/*
 * Shows the data-use disclosure with the policy links. Either button saves the answer, records it
 * and opens the intro screen in place of this one.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.Bundle;
import android.view.View;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;

/**
 * The data-use disclosure: the user allows or refuses the collection of usage data, then the
 * landing screen opens.
 */
public class MCTUserConsentActivity extends MctAbstractStartupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getExited()) {
            return;
        }
        setContentView(R.layout.mct_user_consent);
        // Needs the layout set above, since it looks up the tocAgree view.
        setupPolicies();
        findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean allowed) {
        // Saving comes first because recordUserConsentSelection reads the value back from the
        // preferences, and apply() updates the in-memory copy at once.
        saveUserConsent(allowed);
        recordUserConsentSelection();
        startActivity(MobileContentTransferIntro.class);
        // Finishing means Back from the intro does not reopen the disclosure.
        finish();
    }

    @Override
    protected Object getTag() {
        return "MCT_UserConsent";
    }
}
