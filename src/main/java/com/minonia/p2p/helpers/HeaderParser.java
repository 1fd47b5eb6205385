/*
 * Wraps a header map whose keys are stored lower-cased and lower-cases each looked-up name, so
 * callers may ask in any case; a null map answers null.
 */
package com.minonia.p2p.helpers;

import java.util.Map;

/**
 * Typed reads of a request's headers (names lower-cased).
 */
public class HeaderParser {

    private final Map<String, String> mHeaders;

    public HeaderParser(Map<String, String> headers) {
        mHeaders = headers;
    }

    public String getString(String name) {
        return mHeaders == null ? null : mHeaders.get(name.toLowerCase());
    }
}
