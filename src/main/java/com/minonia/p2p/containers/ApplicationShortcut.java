/*
 * Holds a shortcut's package name, label and icon, all fixed at construction, plus a checked flag
 * that can change.
 */
package com.minonia.p2p.containers;

import android.graphics.Bitmap;

/**
 * A home screen shortcut of an app that came from the source, offered for restore; checked when
 * the user wants it.
 */
public class ApplicationShortcut {

    private final String mPackageName;
    private final String mShortLabel;
    private final Bitmap mIcon;
    /**
     * The only mutable field; false until setChecked is called.
     */
    private boolean mChecked;

    public ApplicationShortcut(String packageName, String shortLabel, Bitmap icon) {
        mPackageName = packageName;
        mShortLabel = shortLabel;
        mIcon = icon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getShortLabel() {
        return mShortLabel;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
