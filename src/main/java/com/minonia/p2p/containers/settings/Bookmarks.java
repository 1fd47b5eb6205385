/*
 * Holds the bookmark list that Settings fills from JSON and writes back as an array.
 */
package com.minonia.p2p.containers.settings;

import java.util.ArrayList;
import java.util.List;

public class Bookmarks {

    private final List<Bookmark> mBookmarks = new ArrayList<>();

    public List<Bookmark> getBookmarks() {
        return mBookmarks;
    }
}
