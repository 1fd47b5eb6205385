/*
 * Full-screen warning with two input modes read from the starting intent's extras. If TITLE_FULL
 * or BODY_FULL is present, the texts are used as given and the head line is hidden. Otherwise
 * TITLE, HEAD and BODY are treated as string resource ids, where 0 or missing means none. The OK
 * button only finishes the activity.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;

/**
 * Full-screen warning. Started either with string resource ids in the extras TITLE, HEAD and BODY,
 * or with the texts themselves in TITLE_FULL and BODY_FULL. OK closes it.
 */
public class WarningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_activity);
        // A missing extras bundle becomes an empty one, so every lookup below falls back to its
        // default instead of failing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        TextView head = (TextView) findViewById(R.id.warning_head);
        TextView body = (TextView) findViewById(R.id.warning_body);
        // Full-text mode takes over when either key is present. For example, with only BODY_FULL
        // the title falls back to the R.string.warning text.
        if (extras.containsKey("TITLE_FULL") || extras.containsKey("BODY_FULL")) {
            setTitle(extras.getString("TITLE_FULL", getString(R.string.warning)));
            head.setVisibility(View.GONE);
            body.setText(extras.getString("BODY_FULL", ""));
        } else {
            // setTitle(int) expects a resource id; without TITLE the title falls back to
            // R.string.warning.
            setTitle(extras.getInt("TITLE", R.string.warning));
            // getInt returns 0 for a missing key, and 0 is treated as no head, so the view is
            // hidden.
            if (extras.getInt("HEAD") != 0) {
                head.setText(extras.getInt("HEAD"));
            } else {
                head.setVisibility(View.GONE);
            }
            // Without BODY, the body keeps whatever text the layout gives it.
            if (extras.getInt("BODY") != 0) {
                body.setText(extras.getInt("BODY"));
            }
        }
        findViewById(R.id.warning_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
