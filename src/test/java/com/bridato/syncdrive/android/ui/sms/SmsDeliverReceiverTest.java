/*
 * Checks two SMS paths. First, an SMS-DELIVER broadcast with one PDU becomes exactly one inbox row
 * holding the sender and the body. Second, the compose screen sends an sms: link's body to the
 * link's recipient. The TableProvider "sms" table is set up before the receiver runs, and the test
 * then reads the inbox back from it. The compose test starts ComposeSmsActivity with an
 * ACTION_SENDTO intent, clicks send, and reads the last multipart send that ShadowSmsManager
 * recorded. The custom shadow supplies divideMessage so that the send path has a way to split
 * text.
 */
package com.bridato.syncdrive.android.ui.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.mct.sdk.TableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsDeliverReceiverTest.DividingSmsManagerShadow.class)
public class SmsDeliverReceiverTest {

    /**
     * Stands in for the SMS service the host lacks, which divides a text: one part up to 160
     * characters, else parts of 153.
     */
    @Implements(SmsManager.class)
    public static class DividingSmsManagerShadow extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            // Text of 160 characters or fewer is cut in steps of 160, which gives one part. Longer
            // text is cut in steps of 153. For example, 161 characters give parts of 153 and 8.
            // Empty text never enters the loop, so the list stays empty.
            int size = text.length() <= 160 ? 160 : 153;
            for (int start = 0; start < text.length(); start += size) {
                // Math.min clips the last part at the end of the text, so the final substring
                // never runs past the end.
                parts.add(text.substring(start, Math.min(text.length(), start + size)));
            }
            return parts;
        }
    }

    /** A GSM SMS-DELIVER from +15555550100 saying "Hi". */
    private static final String PDU = "00040B915155550501F00000622151010000000" + "2C834";

    /**
     * Turns each pair of hex digits into one byte, parsed in base 16 and narrowed by the cast, so
     * "FF" becomes -1. An odd trailing digit is dropped because the length is halved with integer
     * division.
     */
    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void smsDeliveredWhileHoldingTheRoleIsKeptInTheInbox() {
        // Registers the "sms" table before the receiver runs, so its insert has somewhere to land
        // and can be read back below.
        TableProvider.setUp("sms");
        // SMS-DELIVER intents carry the raw PDUs under "pdus" and their encoding under "format",
        // where "3gpp" marks GSM PDUs.
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", new Object[] {bytes(PDU)})
                .putExtra("format", "3gpp");

        // onReceive is called directly, with no broadcast dispatch, so it runs synchronously
        // before the assertions.
        new SmsDeliverReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);

        List<ContentValues> inbox = TableProvider.rows(Telephony.Sms.Inbox.CONTENT_URI);
        assertEquals(1, inbox.size());
        assertEquals("+15555550100", inbox.get(0).getAsString(Telephony.Sms.ADDRESS));
        assertEquals("Hi", inbox.get(0).getAsString(Telephony.Sms.BODY));
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist and respond
     * to clicks.
     */
    private ComposeSmsActivity compose(String link) {
        return Robolectric.buildActivity(ComposeSmsActivity.class, new Intent(Intent.ACTION_SENDTO, Uri.parse(link))).setup().get();
    }

    @Test
    public void composeScreenSendsTheLinksBodyToItsRecipientAndNothingWhenEmpty() {
        // A link with a recipient but no body, and below it a link with a body but no recipient;
        // clicking send on either must send nothing.
        ComposeSmsActivity empty = compose("sms:+15551230003");
        empty.findViewById(R.id.compose_sms_send).performClick();
        ComposeSmsActivity noAddress = compose("sms:?body=Hi");
        noAddress.findViewById(R.id.compose_sms_send).performClick();
        // Null means the shadow has recorded no multipart send at all.
        assertNull(shadowOf(empty.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams());

        ComposeSmsActivity screen = compose("sms:+15551230003?body=Hello");
        screen.findViewById(R.id.compose_sms_send).performClick();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(screen.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams();
        assertEquals("+15551230003", sent.getDestinationAddress());
        // "Hello" has 5 characters, so divideMessage returns a single part.
        assertEquals(Arrays.asList("Hello"), sent.getParts());
    }
}
