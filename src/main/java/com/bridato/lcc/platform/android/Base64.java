package com.bridato.lcc.platform.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * convert binary data to and from Base64 encoding.
 */
class Base64 {
    private static final Encoder ENCODER = new Base64Encoder();

    /**
     * encode the input data producing a base 64 encoded byte array.
     * 
     * @return a byte array containing the base 64 encoded data.
     */
    public static byte[] encode(byte[] data) {
        // Each 3 input bytes become 4 output bytes, rounded up. For example, 5 bytes gives ((5 +
        // 2) / 3) * 4 = 8. This presizes the buffer.
        int len = ((data.length + 2) / 3) * 4;
        ByteArrayOutputStream bOut = new ByteArrayOutputStream(len);

        try {
            ENCODER.encode(data, 0, data.length, bOut);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not handle it.
            throw new RuntimeException("exception encoding base64 string: "
                    + e);
        }

        return bOut.toByteArray();
    }

    /**
     * decode the base 64 encoded input data. It is assumed the input data is
     * valid.
     * 
     * @return a byte array representing the decoded data.
     */
    public static byte[] decode(byte[] data) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try {
            ENCODER.decode(data, 0, data.length, bOut);
        } catch (IOException e) {
            // Decoding failures are likewise rethrown unchecked.
            throw new RuntimeException("exception decoding base64 string: "
                    + e);
        }

        return bOut.toByteArray();
    }
}
