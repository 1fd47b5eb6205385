package com.bridato.lcc.platform.android;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode byte arrays, writing the result to an output stream.
 */
interface Encoder {

    /**
     * @return the number of bytes produced.
     */
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    /**
     * @return the number of bytes produced.
     */
    int decode(byte[] data, int off, int length, OutputStream out) throws IOException;
}
