/*
 * Base of files and folders: an immutable id and a toString that names the concrete class.
 */
package com.minonia.mct.sdk.transfer;

/**
 * A file or folder of a remote storage, identified by its id (a path or folder name).
 */
public abstract class StorageObject {

    private final String mId;

    protected StorageObject(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // A File with id contacts.sync.vcf prints File{contacts.sync.vcf}.
        return getClass().getSimpleName() + "{" + mId + "}";
    }
}
