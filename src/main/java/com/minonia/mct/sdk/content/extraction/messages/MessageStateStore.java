/*
 * The contract for the client-to-server id map: lookups go either way by one id, while size and
 * iteration may throw MessageException and the other methods do not.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;

/**
 * Persistent map between client and server message ids.
 */
public interface MessageStateStore {

    boolean add(MessageState messageState);

    void remove(MessageState messageState);

    MessageState getByServerId(String serverId);

    MessageState getByClientId(String clientId);

    void clear();

    int size() throws MessageException;

    MessageStateIterator getMessageStateIterator() throws MessageException;
}
