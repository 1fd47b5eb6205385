/*
 * Lists a folder through File.listFiles with a filter. A SecurityException is logged as a warning
 * and reported as null, the same value listFiles gives when the path is missing or is not a
 * folder.
 */
package com.minonia.storage.util;

import com.minonia.util.Log;

import java.io.File;
import java.io.FileFilter;

public final class IOUtils {

    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    /**
     * Lists the entries of a folder that the filter accepts; null when the folder can't be read.
     */
    public static File[] listFiles(Log log, String path, FileFilter filter) {
        try {
            return new File(path).listFiles(filter);
        } catch (SecurityException e) {
            log.w(TAG, "listFiles(%s): %s", path, e);
            return null;
        }
    }
}
