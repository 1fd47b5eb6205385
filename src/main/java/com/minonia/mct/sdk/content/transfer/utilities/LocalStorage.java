/*
 * Maps a peer's file path to a local path under a fixed root, keeping only the name of the file's
 * immediate folder and the file name.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.io.ILocalStorage;

import java.io.File;

/**
 * Received files go under one root folder, each in a folder named as its folder on the peer
 * (".../DCIM/a.jpg" becomes "root/DCIM/a.jpg"); a bare file name goes straight under the root.
 */
public class LocalStorage implements ILocalStorage {

    private final String mRoot;

    public LocalStorage(String root) {
        mRoot = root;
    }

    @Override
    public String parseFilePath(String originalPath) {
        File original = new File(originalPath);
        File parent = original.getParentFile();
        // Only the last folder name survives, so "/sdcard/DCIM/Camera/a.jpg" maps to
        // "root/Camera/a.jpg"; no parent, an empty folder name or ".." puts the file straight
        // under the root.
        File folder = parent == null || parent.getName().isEmpty() || parent.getName().equals("..") ? new File(mRoot) : new File(mRoot, parent.getName());
        // A file name of ".." would name the root's parent folder, so it is refused with
        // IllegalArgumentException.
        if (original.getName().equals("..")) {
            throw new IllegalArgumentException("Invalid file name: " + originalPath);
        }
        return new File(folder, original.getName()).getPath();
    }
}
