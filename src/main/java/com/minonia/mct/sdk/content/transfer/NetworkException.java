/*
 * Fixed numeric codes, 900 and 999, read through getRetCode; e.g. 950 counts as an SSL failure,
 * while 999 itself does not.
 */
package com.minonia.mct.sdk.content.transfer;

/**
 * Return codes the transfer client reports in place of an HTTP status when the secure connection
 * fails. Codes from SSLHandshakeException up to, not including, SSLLastSSLError are SSL failures.
 */
public enum NetworkException {
    SSLHandshakeException(900),
    SSLLastSSLError(999);

    private final int mRetCode;

    NetworkException(int retCode) {
        mRetCode = retCode;
    }

    public int getRetCode() {
        return mRetCode;
    }
}
