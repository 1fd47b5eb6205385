/*
 * A storage object carrying nothing beyond the id passed to StorageObject.
 */
package com.minonia.mct.sdk.transfer;

/**
 * A file of the transfer, identified by its path.
 */
public class File extends StorageObject {

    public File(String id) {
        super(id);
    }
}
