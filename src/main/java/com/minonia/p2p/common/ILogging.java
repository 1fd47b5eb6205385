/*
 * Receives log output at info, debug and error levels; errors may come as text, an exception, or
 * both.
 */
package com.minonia.p2p.common;

/**
 * Logging sink handed to the P2P server, client and streams by their owner.
 */
public interface ILogging {

    void logInfo(String message);

    void logDebug(String message);

    void logError(String message);

    void logError(Exception e);

    void logError(String message, Exception e);
}
