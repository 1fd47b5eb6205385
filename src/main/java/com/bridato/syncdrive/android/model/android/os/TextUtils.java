/*
 * Static pass-through to android.text.TextUtils.equals, which compares content, so a String and a
 * StringBuilder with the same characters are equal.
 */
package com.bridato.syncdrive.android.model.android.os;

/**
 * Injectable text helper of the screens.
 */
public class TextUtils {

    /** True when both are null or hold the same characters. */
    public static boolean equals(CharSequence a, CharSequence b) {
        return android.text.TextUtils.equals(a, b);
    }
}
