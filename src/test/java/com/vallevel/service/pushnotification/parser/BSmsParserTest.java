/*
 * Robolectric tests that feed BSmsParser a message as text and read the outcome from its fields.
 * The leading four hex digits select the kind (sync alert, settings or soft command here),
 * followed by the version in hex and a body ended by 00. Sync-alert and soft-command bodies are
 * hex, while settings bodies and soft-command parameters are Base64. Malformed input must leave
 * mIsVoxSms false.
 */
package com.vallevel.service.pushnotification.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BSmsParserTest {

    /**
     * Uses a new parser for each message, so no field carries over from an earlier parse.
     */
    private static BSmsParser parse(String sms) {
        BSmsParser parser = new BSmsParser();
        parser.parse(sms);
        return parser;
    }

    /**
     * Standard Base64 alphabet with padding.
     */
    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    @Test
    public void syncAlertGivesEachConnectorAndItsMode() {
        // signature, version 1.1, fast sync, 2 connectors (id, mode, param length, param), end
        BSmsParser p = parse("004F312E31" + "08" + "02" + "00000001" + "00000000" + "01" + "AB"
                + "00000002" + "00000003" + "00" + "00");
        assertTrue(p.mIsVoxSms);
        assertEquals(BSmsParser.SmsCommand.SYNC, p.mMessageType);
        // Two connectors were listed, so two entries.
        assertEquals(2, p.mConnectorSyncSize);
        assertEquals(1, p.mConnectorSync[0].connectorId);
        // Mode 00000000 gives SYNC. The param length 01 takes one byte, which is kept as the hex
        // text "AB".
        assertEquals(BSmsParser.SmsAlertSyncModes.SYNC, p.mConnectorSync[0].syncMainType);
        assertEquals("AB", p.mConnectorSync[0].connectorParam);
        assertEquals(2, p.mConnectorSync[1].connectorId);
        // Mode 00000003 is kept as the number 3.
        assertEquals(3, p.mConnectorSync[1].syncMainType);

        // no connector listed: one entry for all of them
        p = parse("004F312E31" + "01" + "00" + "00");
        // With a connector count of 00, a single entry for ALL connectors is made. The byte 01 in
        // place of 08 gives BACKUP.
        assertEquals(BSmsParser.SmsAlertConnectorsIds.ALL, p.mConnectorSync[0].connectorId);
        assertEquals(BSmsParser.SmsAlertSyncModes.BACKUP, p.mConnectorSync[0].syncMainType);
    }

    @Test
    public void settingsGiveAccountScheduleAndDatabases() {
        byte[] body = {0, 1, 6,
                0, 0, 1, 3, 'b', 'o', 'b',
                0, 2, 1, 2, 'h', '1',
                0, 5, 3, 1, 1,
                13, 0x65, 2, 1, 4,
                1, 0x13, 2, 1, 1,
                2, 0x13, 2, 1, 0};
        // The settings body travels as Base64 between the header and the trailing 00.
        BSmsParser p = parse("0051312E31" + b64(body) + "00");
        assertTrue(p.mIsVoxSms);
        assertEquals("bob", p.mLogin);
        assertEquals("h1", p.mUrl);
        assertEquals(BSmsParser.SmsSettingsRaomingModes.ALLOW, p.mRoaming);
        assertEquals(BSmsParser.SmsSettingsSchedulingModes.WEEKLY, p.mScheduleType);
        // The parser fills the auto-sync add and remove lists as int arrays.
        assertArrayEquals(new int[] {1}, p.mAutoSyncAddDbs);
        assertArrayEquals(new int[] {2}, p.mAutoSyncRemoveDbs);
    }

    @Test
    public void softCommandGivesIdItemAndParams() {
        // 07 is the command id. The 16 hex digits 00000000000000FF give the item id as decimal
        // text, 0xFF = 255. The Base64 parameters are split on "|#|" into a, b and c.
        BSmsParser p = parse("0100312E31" + "07" + "00000000000000FF" + b64("a|#|b|#|c".getBytes()) + "00");
        assertTrue(p.mIsVoxSms);
        assertEquals(7, p.mCommandId);
        assertEquals("255", p.mItemId);
        assertEquals(Arrays.asList("a", "b", "c"), p.mArrrayItemParams);
    }

    @Test
    public void malformedSmsIsNotTaken() {
        // The version is cut short, missing its last byte.
        assertFalse(parse("004F312E").mIsVoxSms);
        assertFalse(parse("0051312E31" + b64(new byte[] {0, 1, 0}) + "01").mIsVoxSms);
        // Non-hex digits in the item id reject the whole message.
        assertFalse(parse("0100312E31" + "07" + "00000000000000XY" + "00").mIsVoxSms);
        // This leading code gives command NONE.
        assertEquals(BSmsParser.SmsCommand.NONE, parse("0053312E3100").mMessageType);
    }
}
