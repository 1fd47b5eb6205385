/*
 * A static helper, never instantiated, that loads a Typeface from the app's assets by path.
 */
package com.bridato.syncdrive.android.ui.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Fonts the app ships in its assets.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The font at the given asset path; throws when the app has no such font.
     */
    public static Typeface getAppFont(Context context, String fontPath) {
        // Each call creates a new Typeface; nothing is cached.
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }
}
