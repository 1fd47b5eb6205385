/*
 * Receives each SMS_DELIVER broadcast, joins the PDUs of a multipart message into one body and
 * inserts it into the SMS inbox provider as an unread, unseen row. While the app is the default
 * SMS app, no other app writes this row, so this receiver is where the message is saved.
 */
package com.bridato.syncdrive.android.ui.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * While the app holds the SMS role (to restore messages), incoming SMS are delivered only to it:
 * each one is stored in the inbox so that none is lost.
 */
public class SmsDeliverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        // Bodies are appended in the order the intent lists the parts, so a three-part message
        // becomes a single inbox row.
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, parts[0].getOriginatingAddress());
        values.put(Telephony.Sms.BODY, body.toString());
        // DATE is the local receipt time, while DATE_SENT is the timestamp carried in the first
        // part.
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.DATE_SENT, parts[0].getTimestampMillis());
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }
}
