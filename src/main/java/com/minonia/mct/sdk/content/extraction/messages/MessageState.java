/*
 * An immutable value pairing the two ids of one message: both fields are final, set once by the
 * constructor, and neither is checked for null.
 */
package com.minonia.mct.sdk.content.extraction.messages;

/**
 * The pairing of a message's client (device) id with its server id, which may be null.
 */
public class MessageState {

    private final String mClientId;
    private final String mServerId;

    public MessageState(String clientId, String serverId) {
        mClientId = clientId;
        mServerId = serverId;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getServerId() {
        return mServerId;
    }
}
