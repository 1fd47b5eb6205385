/*
 * Splits the scanned text once and serves its fields by position.
 */
package com.minonia.mct.sdk.pairing.qr;

/**
 * The pairing data a source shows as a QR code: its address (with ":port" when its server is not
 * on the default one), the network to join, its Wi-Fi Direct id and the session key, separated by
 * ';'. Missing fields read as "".
 */
public class QRCode {

    private final String[] mFields;

    public QRCode(String data) {
        // The -1 limit keeps trailing empty fields: "a;;;" gives four fields rather than one.
        mFields = data.split(";", -1);
    }

    private String field(int index) {
        // An index past the last field reads as "", and values are trimmed.
        return index < mFields.length ? mFields[index].trim() : "";
    }

    public String getIp() {
        return field(0);
    }

    public String getEncryptionKey() {
        return field(3);
    }
}
