/*
 * Implements the method-less FileOutputStreamFactory and keeps the StreamOutputCollection passed
 * to its constructor in a final field.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.io.StreamOutputCollection;

public class FileOutputStreamFactoryImpl implements FileOutputStreamFactory {

    private final StreamOutputCollection mStreams;

    public FileOutputStreamFactoryImpl(StreamOutputCollection streams) {
        mStreams = streams;
    }
}
