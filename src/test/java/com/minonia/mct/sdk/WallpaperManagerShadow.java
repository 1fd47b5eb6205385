/*
 * Shadows WallpaperManager for Robolectric. setBitmap stores the bitmap, getDrawable wraps that
 * same bitmap in a new BitmapDrawable built with the application's resources, and reset clears it
 * between tests.
 */
package com.minonia.mct.sdk;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for Robolectric's own WallpaperManager shadow, which cannot load on SDK 35 (it names
 * an SDK 36 class): keeps the bitmap last set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    private static Bitmap sWallpaper;

    @Implementation
    protected boolean isWallpaperSupported() {
        return true;
    }

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        sWallpaper = bitmap;
    }

    @Implementation
    protected Drawable getDrawable() {
        return sWallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), sWallpaper);
    }

    @Resetter
    public static void reset() {
        sWallpaper = null;
    }
}
