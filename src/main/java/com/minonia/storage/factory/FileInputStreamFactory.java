/*
 * Opens a FileInputStream on a path, or throws FileNotFoundException when it cannot.
 */
package com.minonia.storage.factory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public interface FileInputStreamFactory {

    FileInputStream newFileInputStream(String path) throws FileNotFoundException;
}
