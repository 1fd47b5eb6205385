/*
 * An interface that carries a shared constant map; implementing it brings IgnoreSettingsCategory
 * into scope.
 */
package com.minonia.mct.sdk.content.transfer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Marker of the classes taking part in a content transfer, with the constants they share.
 */
public interface TransferConstants {

    /**
     * The parts of the settings restored with them, which screens do not list as
     * categories of their own (name to name).
     */
    Map<String, String> IgnoreSettingsCategory = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            // Keys and values are the same name; the unmodifiable wrapper makes any put or remove
            // by callers throw UnsupportedOperationException.
            put("wifi", "wifi");
            put("wallpapers", "wallpapers");
        }
    });
}
