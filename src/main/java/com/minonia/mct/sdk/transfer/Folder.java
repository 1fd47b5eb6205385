/*
 * A storage object that collects, in insertion order, the files and folders added to it;
 * getContents returns the live list, not a copy.
 */
package com.minonia.mct.sdk.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of a remote storage and the files and subfolders read from it.
 */
public class Folder extends StorageObject {

    private final List<StorageObject> mContents = new ArrayList<StorageObject>();

    public Folder(String id) {
        super(id);
    }

    public void addContent(StorageObject content) {
        mContents.add(content);
    }

    public List<StorageObject> getContents() {
        return mContents;
    }
}
