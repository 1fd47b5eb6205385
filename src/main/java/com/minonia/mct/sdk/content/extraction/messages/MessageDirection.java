/*
 * Two constants only; code that compares or switches on a direction must handle both IN and OUT.
 */
package com.minonia.mct.sdk.content.extraction.messages;

/**
 * Whether a message was received (IN) or sent (OUT).
 */
public enum MessageDirection {
    IN, OUT
}
