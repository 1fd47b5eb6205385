/*
 * Logs tagged messages at debug or error level from a format string and arguments.
 */
package com.minonia.networkmanager.interfaces;

/**
 * printf-style logger of the network manager.
 */
public interface NetworkLogger {

    void debug(String tag, String format, Object... args);

    void error(String tag, String format, Object... args);
}
