/*
 * Handles respond-via-message requests on the IntentService worker thread. The caller's address
 * comes from the intent's data URI and the reply from EXTRA_TEXT, and the reply is sent as a
 * multipart SMS.
 */
package com.bridato.syncdrive.android.ui.sms;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * Quick replies to an incoming call ("respond via message") while the app holds the SMS role:
 * the text is sent by SMS to the caller.
 */
public class RespondViaMessageService extends IntentService {

    public RespondViaMessageService() {
        super("RespondViaMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (uri == null || text == null) {
            return;
        }
        // The query is cut off before decoding: "smsto:555%2012?body=x" has the encoded part
        // "555%2012?body=x", which is split to "555%2012" and decoded to "555 12".
        String recipient = Uri.decode(uri.getEncodedSchemeSpecificPart().split("\\?")[0]);
        if (recipient.isEmpty()) {
            return;
        }
        SmsManager sms = getSystemService(SmsManager.class);
        // divideMessage splits text longer than one SMS into parts. No sent or delivery intents
        // are passed, so the outcome is never reported back.
        sms.sendMultipartTextMessage(recipient, null, sms.divideMessage(text), null, null);
    }
}
