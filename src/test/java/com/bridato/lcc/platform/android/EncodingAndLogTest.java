/*
 * Round-trips a small byte array through the Hex and Base64 codecs, including input with
 * whitespace and line breaks. It also checks that AndroidLog drops messages below a threshold read
 * through a key lookup function.
 */
package com.bridato.lcc.platform.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingAndLogTest {

    /**
     * Covers a zero byte, bytes with the high bit set (0xAB and 0xFF are negative as Java bytes)
     * and a plain ASCII letter.
     */
    private static final byte[] DATA = {0, 1, (byte) 0xAB, (byte) 0xFF, 'z'};

    @Test
    public void hexRoundTrips() {
        assertEquals("0001abff7a", new String(Hex.encode(DATA)));
        // The decode input mixes upper and lower case and holds spaces and a newline, which must
        // be skipped to recover the same five bytes.
        assertArrayEquals(DATA, Hex.decode("00 01AB\nff7a ".getBytes()));
    }

    @Test
    public void base64RoundTrips() {
        assertEquals("AAGr/3o=", new String(Base64.encode(DATA)));
        // A CRLF in the middle of the Base64 text must be ignored.
        assertArrayEquals(DATA, Base64.decode("AAGr\r\n/3o=".getBytes()));
    }

    @Test
    public void logKeepsItsLevelThreshold() {
        // A lookup that returns null for every key leaves the default threshold: priority 3 is
        // rejected and 4 is accepted.
        AndroidLog defaultLevel = new AndroidLog(key -> null);
        assertFalse(defaultLevel.isLoggable("t", 3));
        assertTrue(defaultLevel.isLoggable("t", 4));
        // With "logLevel" set to "5", i() writes nothing and returns 0, while w() still writes and
        // returns a positive count.
        AndroidLog warnings = new AndroidLog(key -> "logLevel".equals(key) ? "5" : null);
        assertEquals(0, warnings.i("t", "dropped"));
        assertTrue(warnings.w("t", "kept") > 0);
    }
}
