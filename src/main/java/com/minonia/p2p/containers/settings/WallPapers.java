/*
 * Holds the wallpaper list that Settings reads from and writes to the "wallpapers" array.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

public class WallPapers {

    private final List<Wallpaper> mWallpapers = new ArrayList<>();

    public List<Wallpaper> getWallpapers() {
        return mWallpapers;
    }
}
