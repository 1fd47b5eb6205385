package com.bridato.lcc.platform.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A class that provides Hex encoding and decoding.
 */
class Hex {
    /**
     * One HexEncoder serves every call. Its tables are written only in its constructor.
     */
    private static final Encoder ENCODER = new HexEncoder();

    /**
     * used to encode bytes using Hex notation.
     * 
     * @param data
     *            input bytes.
     * @return a Hex encoded array of bytes.
     */
    public static byte[] encode(byte[] data) {
        // Output is twice the input length in lowercase, for example {0x1f} gives "1f".
        return encode(data, 0, data.length);
    }

    /**
     * used to encode bytes using Hex notation.
     * 
     * @param data
     *            input bytes.
     * @param off
     *            offset for reading bytes.
     * @param length
     *            number of bytes to read.
     * @return a Hex encoded array of bytes.
     */
    public static byte[] encode(byte[] data, int off, int length) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            ENCODER.encode(data, off, length, bOut);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not handle it.
            throw new RuntimeException("exception encoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }

    /**
     * used to decode a Hex encoded array of bytes.
     * 
     * @param data
     *            input bytes.
     * @return a Hex decoded array of bytes.
     */
    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            // Whitespace in the input is skipped, and uppercase digits decode like lowercase.
            ENCODER.decode(data, 0, data.length, bOut);
        } catch (IOException e) {
            throw new RuntimeException("exception decoding Hex string: " + e);
        }

        return bOut.toByteArray();
    }
}
