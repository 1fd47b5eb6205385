/*
 * Decides from a peer's request headers whether the scan should be cut down: it answers yes only
 * when the "limit-content" value is "true" in any letter case.
 */
package com.minonia.mct.sdk;

import com.minonia.p2p.helpers.HeaderParser;

/**
 * Helpers of the transfer SDK.
 */
public final class Utilities {

    /** A peer that takes only the cut-down content asks for it with this header set to "true". */
    static final String LIMIT_CONTENT_HEADER = "limit-content";

    private Utilities() {
    }

    public static boolean shouldLimitExtractedContent(HeaderParser headers) {
        return "true".equalsIgnoreCase(headers.getString(LIMIT_CONTENT_HEADER));
    }
}
