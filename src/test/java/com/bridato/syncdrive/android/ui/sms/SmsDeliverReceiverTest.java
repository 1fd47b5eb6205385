package com.bridato.syncdrive.android.ui.sms;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;

import com.minonia.mct.sdk.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsDeliverReceiverTest {

    /** A GSM SMS-DELIVER from +15555550100 saying "Hi". */
    private static final String PDU = "00040B915155550501F00000622151010000000" + "2C834";

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void smsDeliveredWhileHoldingTheRoleIsKeptInTheInbox() {
        TableProvider.setUp("sms");
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] {bytes(PDU)})
                .putExtra("format", "3gpp");

        new SmsDeliverReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

        List<ContentValues> inbox = TableProvider.rows(Telephony.Sms.Inbox.CONTENT_URI);
        assertEquals(1, inbox.size());
        assertEquals("+15555550100", inbox.get(0).getAsString(Telephony.Sms.ADDRESS));
        assertEquals("Hi", inbox.get(0).getAsString(Telephony.Sms.BODY));
    }
}
