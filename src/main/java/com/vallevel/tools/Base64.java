/*
 * Static wrapper over Java's MIME Base64 decoder, which skips characters outside the alphabet,
 * such as line breaks.
 */
package com.vallevel.tools;

/**
 * Lenient Base64 decoding: characters outside the Base64 alphabet are skipped.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decodeBase64(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
