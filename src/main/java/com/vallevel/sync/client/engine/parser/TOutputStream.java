/*
 * Public mutable fields only: an OutputStream plus the expected and the written byte counts.
 */
package com.vallevel.sync.client.engine.parser;

import java.io.OutputStream;

/**
 * Destination of an element's opaque data, with the expected total size and the size written so far.
 */
public class TOutputStream {

    public long currentSize;

    public long totalSize;

    public OutputStream outputStream;
}
