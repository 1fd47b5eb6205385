/*
 * Four categories of stored item, which include calls and calendar entries as well as messages.
 */
package com.minonia.mct.sdk.content.extraction.messages;

/**
 * Kinds of message a store holds.
 */
public enum MessageType {
    SMS, MMS, CALL, CALENDAR
}
