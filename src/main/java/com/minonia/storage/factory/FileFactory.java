/*
 * Turns a path string into a File; FileFactoryImpl calls new File.
 */
package com.minonia.storage.factory;

import java.io.File;

public interface FileFactory {

    File newFile(String path);
}
