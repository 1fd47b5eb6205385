/*
 * A pull-style cursor over stored states: call hasNext before each next; either call may fail with
 * MessageException.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;

/**
 * Pages through the stored message states.
 */
public interface MessageStateIterator {

    boolean hasNext() throws MessageException;

    MessageState next() throws MessageException;
}
