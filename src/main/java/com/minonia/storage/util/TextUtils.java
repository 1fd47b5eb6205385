/*
 * Null-safe emptiness test: null and zero-length text both count as empty.
 */
package com.minonia.storage.util;

public final class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
