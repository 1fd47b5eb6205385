/*
 * Contract of a device message store. Messages are added, fetched, deleted and checked by guid, a
 * string id that carries the store's prefix. Ids are walked with a MessageIdIterator, whose
 * hasNext and next may themselves fail with MessageException when the store cannot be read.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;

import java.util.List;

/**
 * A device store of messages of one type (calls, calendar events...), addressed by prefixed ids.
 */
public interface ClientMessageStore {

    interface MessageIdIterator {
        boolean hasNext() throws MessageException;

        String next() throws MessageException;
    }

    String addMessage(Message message) throws MessageException;

    Message getMessage(String guid) throws MessageException;

    void deleteMessage(String guid) throws MessageException;

    boolean containsMessage(String guid) throws MessageException;

    void deleteAllMessages() throws MessageException;

    int size(boolean includeDeleted) throws MessageException;

    MessageIdIterator getMessageIdIterator(boolean includeDeleted) throws MessageException;

    void restoreStopped() throws MessageException;

    List<String> findMatchingMessages(Message message, long timeoutAmount) throws MessageException;
}
