/*
 * Class with no members, passed to CustomFileInputStreamFactoryImpl's constructor.
 */
package com.minonia.storage.io;

public class StreamInputCollection {
}
