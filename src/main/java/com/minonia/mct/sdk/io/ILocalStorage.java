package com.minonia.mct.sdk.io;

/**
 * Where a transfer puts the files it receives on this device.
 */
public interface ILocalStorage {

    /** The local path for a file the peer keeps at originalPath. */
    String parseFilePath(String originalPath);
}
