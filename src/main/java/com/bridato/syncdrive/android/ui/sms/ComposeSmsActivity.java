package com.bridato.syncdrive.android.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.bridato.syncdrive.android.ui.R;

/**
 * "Send a message to" requests while the app holds the SMS role: the recipient comes from the
 * request, the text is typed (or given), and Send sends it by SMS.
 */
public class ComposeSmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_sms);
        final String recipient = getIntent().getData() == null ? "" : getIntent().getData().getSchemeSpecificPart();
        setTitle(recipient);
        final EditText text = findViewById(R.id.compose_sms_text);
        text.setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        findViewById(R.id.compose_sms_send).setOnClickListener(v -> {
            getSystemService(SmsManager.class).sendTextMessage(recipient, null, text.getText().toString(), null, null);
            finish();
        });
    }
}
