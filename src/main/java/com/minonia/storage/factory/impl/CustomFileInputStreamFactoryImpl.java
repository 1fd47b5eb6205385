/*
 * Implements the method-less CustomFileInputStreamFactory and keeps the StreamInputCollection
 * passed to its constructor in a final field.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.io.StreamInputCollection;

public class CustomFileInputStreamFactoryImpl implements CustomFileInputStreamFactory {

    private final StreamInputCollection mStreams;

    public CustomFileInputStreamFactoryImpl(StreamInputCollection streams) {
        mStreams = streams;
    }
}
