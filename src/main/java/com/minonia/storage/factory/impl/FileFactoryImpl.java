/*
 * FileFactory that returns a new java.io.File for each path, with no checks.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.FileFactory;

import java.io.File;

public class FileFactoryImpl implements FileFactory {

    @Override
    public File newFile(String path) {
        return new File(path);
    }
}
