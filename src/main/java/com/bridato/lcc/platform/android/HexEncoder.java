package com.bridato.lcc.platform.android;

import java.io.IOException;
import java.io.OutputStream;

/**
 * a class that does Hex encoding and decoding of byte arrays.
 */
class HexEncoder implements Encoder {
    protected final byte[] _encodingTable = { (byte) '0', (byte) '1',
            (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
            (byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
            (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f' };

    /**
     * Indexed by ASCII code. Entries for characters that are not hex digits stay 0.
     */
    protected final byte[] _decodingTable = new byte[128];

    /**
     * default constructor.
     */
    public HexEncoder() {
        initialiseDecodingTable();
    }

    /**
     * initialise decoding table.
     */
    protected void initialiseDecodingTable() {
        for (int i = 0; i < _encodingTable.length; i++) {
            _decodingTable[_encodingTable[i]] = (byte) i;
        }

        // Uppercase digits decode to the same values as lowercase. encode always emits lowercase.
        _decodingTable['A'] = _decodingTable['a'];
        _decodingTable['B'] = _decodingTable['b'];
        _decodingTable['C'] = _decodingTable['c'];
        _decodingTable['D'] = _decodingTable['d'];
        _decodingTable['E'] = _decodingTable['e'];
        _decodingTable['F'] = _decodingTable['f'];
    }

    /**
     * encode the input data producing a Hex encoded byte array.
     * 
     * @return the number of bytes produced.
     */
    public int encode(byte[] data, int off, int length, OutputStream out)
            throws IOException {
        for (int i = off; i < (off + length); i++) {
            // Masking keeps negative bytes from sign-extending. For example, (byte) 0xAB becomes
            // 171, written as 'a' then 'b'.
            int v = (data[i]) & 0xff;

            out.write(_encodingTable[(v >>> 4)]);
            out.write(_encodingTable[v & 0xf]);
        }

        // Two characters per input byte.
        return length * 2;
    }

    /**
     * decode the Hex encoded byte data writing it to the given output stream,
     * whitespace characters will be ignored.
     * 
     * @return the number of bytes produced.
     */
    public int decode(byte[] data, int off, int length, OutputStream out)
            throws IOException {
        byte b1, b2;
        int outLen = 0;

        int end = off + length;

        // Trailing whitespace is trimmed first so the pair loop never starts a pair from trailing
        // blanks.
        while (end > off) {
            if (!ignore((char) data[end - 1])) {
                break;
            }

            end--;
        }

        int i = off;
        while (i < end) {
            // Whitespace may also appear before or inside a pair, so "1 f" decodes to 0x1f.
            while (i < end && ignore((char) data[i])) {
                i++;
            }

            b1 = _decodingTable[data[i++]];

            while (i < end && ignore((char) data[i])) {
                i++;
            }

            b2 = _decodingTable[data[i++]];

            // The first character is the high nibble and the second the low nibble.
            out.write((b1 << 4) | b2);
            outLen++;
        }

        return outLen;
    }

    /**
     * decode the Hex encoded string data writing it to the given output stream,
     * whitespace characters will be ignored.
     * 
     * @return the number of bytes produced.
     */
    public int decode(String data, OutputStream out) throws IOException {
        byte b1, b2;
        int length = 0;

        int end = data.length();

        // Same trimming and pairing as the byte-array version, over chars.
        while (end > 0) {
            if (!ignore(data.charAt(end - 1))) {
                break;
            }

            end--;
        }

        int i = 0;
        while (i < end) {
            while (i < end && ignore(data.charAt(i))) {
                i++;
            }

            b1 = _decodingTable[data.charAt(i++)];

            while (i < end && ignore(data.charAt(i))) {
                i++;
            }

            b2 = _decodingTable[data.charAt(i++)];

            out.write((b1 << 4) | b2);
            length++;
        }

        return length;
    }

    /**
     * Only newline, carriage return, tab and space are skipped.
     */
    private boolean ignore(char c) {
        return ((c == '\n') || (c == '\r') || (c == '\t') || (c == ' '));
    }
}
