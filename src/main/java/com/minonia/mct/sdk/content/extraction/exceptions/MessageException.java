/*
 * Checked exception the message stores throw, carrying either a text or the provider or parsing
 * failure that caused it.
 */
package com.minonia.mct.sdk.content.extraction.exceptions;

/**
 * Failure of a message store operation.
 */
public class MessageException extends Exception {

    public MessageException() {
        super();
    }

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Throwable cause) {
        super(cause);
    }
}
