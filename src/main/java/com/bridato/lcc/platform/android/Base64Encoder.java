/*
 * Implements Encoder with java.util.Base64. Each call copies the requested slice, converts it in
 * one go, writes the whole result to the stream and returns its length.
 */
package com.bridato.lcc.platform.android;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Base64 (RFC 4648) encoding and decoding of byte arrays; line breaks in the input are ignored.
 */
class Base64Encoder implements Encoder {

    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        // Output uses the basic alphabet with '=' padding and no line breaks: 1 byte gives 4
        // characters, 3 bytes give 4, and 4 bytes give 8.
        byte[] encoded = java.util.Base64.getEncoder().encode(Arrays.copyOfRange(data, off, off + length));
        out.write(encoded);
        return encoded.length;
    }

    public int decode(byte[] data, int off, int length, OutputStream out) throws IOException {
        // Input that is not valid Base64 throws IllegalArgumentException here, so nothing is
        // written to the stream.
        byte[] decoded = java.util.Base64.getMimeDecoder().decode(Arrays.copyOfRange(data, off, off + length));
        out.write(decoded);
        return decoded.length;
    }
}
