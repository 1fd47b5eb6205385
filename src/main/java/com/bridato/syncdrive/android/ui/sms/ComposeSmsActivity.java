/*
 * Builds an SMS from an "sms:"-style request: the recipient is the data's scheme-specific part
 * before '?', and the text comes from EXTRA_TEXT, else from "sms_body", else from the body query
 * parameter. Send sends it in parts through SmsManager and closes the screen; with empty text or
 * no recipient, Send does nothing.
 */
package com.bridato.syncdrive.android.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
        // "sms:+15551230003?body=Hello": the recipient ends before '?'; "body" is the text unless an extra gives one
        final String[] request = (getIntent().getData() == null ? "" : getIntent().getData().getEncodedSchemeSpecificPart()).split("\\?", 2);
        // The encoded part keeps percent escapes, so the '?' split cannot hit an encoded one;
        // decoding afterwards turns e.g. "a%20b" into "a b". Without request data the recipient is
        // empty.
        final String recipient = Uri.decode(request[0]);
        setTitle(recipient);
        final EditText text = findViewById(R.id.compose_sms_text);
        String body = getIntent().hasExtra(Intent.EXTRA_TEXT) ? getIntent().getStringExtra(Intent.EXTRA_TEXT) : getIntent().getStringExtra("sms_body");
        // With neither extra and no '?', the field gets null and stays empty; otherwise the query
        // is parsed by prefixing '?', so Uri reads it as a query.
        text.setText(body != null || request.length < 2 ? body : Uri.parse("?" + request[1]).getQueryParameter("body"));
        findViewById(R.id.compose_sms_send).setOnClickListener(v -> {
            if (text.length() == 0 || recipient.isEmpty()) {
                return;
            }
            final SmsManager sms = getSystemService(SmsManager.class);
            // divideMessage splits text longer than one SMS into parts, which go out as one
            // multipart message without sent or delivery callbacks.
            sms.sendMultipartTextMessage(recipient, null, sms.divideMessage(text.getText().toString()), null, null);
            finish();
        });
    }
}
