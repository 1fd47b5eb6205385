/*
 * Checks that Encryption round-trips a stream with the same key and fails with another. readAll is
 * shared with other tests to drain response bodies.
 */
package com.minonia.p2p.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class EncryptionTest {

    /**
     * Reads in 100-byte chunks until read returns -1 and gives back everything read. It leaves the
     * stream open for the caller.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int read;
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Test
    public void streamRoundTripsWithTheSessionKey() throws IOException {
        byte[] plain = new byte[10000];
        for (int i = 0; i < plain.length; i++) {
            // The pattern i * 7 wraps as a byte, e.g. i = 40 gives 280, stored as 24, so the
            // plaintext is not all zeros.
            plain[i] = (byte) (i * 7);
        }
        Encryption encryption = new Encryption("0123456789abcdef");
        byte[] encrypted = readAll(encryption.encrypt(new ByteArrayInputStream(plain), 64, plain.length, null, null));
        // The first 10000 encrypted bytes must differ from the plaintext, which shows the output
        // is not passed through unchanged.
        assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));

        // Decrypting needs the full encrypted length, not the plain length.
        byte[] decrypted = readAll(encryption.decrypt(new ByteArrayInputStream(encrypted), encrypted.length, null, null));
        assertArrayEquals(plain, decrypted);
    }

    @Test
    public void wrongKeyFails() throws IOException {
        byte[] plain = "{\"messages\":[]}".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = readAll(new Encryption("0123456789abcdef").encrypt(new ByteArrayInputStream(plain), plain.length, null, null));
        try {
            // Reading with the wrong key must throw an IOException; a normal return fails the
            // test.
            readAll(new Encryption("fedcba9876543210").decrypt(new ByteArrayInputStream(encrypted), encrypted.length, null, null));
            fail("decrypted with a wrong key");
        } catch (IOException expected) {
        }
    }
}
