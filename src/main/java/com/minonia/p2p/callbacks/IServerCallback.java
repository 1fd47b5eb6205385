package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.Item;

import java.io.InputStream;
import java.util.Map;

/**
 * What the P2P server asks its owner for, one method per request it serves. Headers come with
 * lower-cased names.
 */
public interface IServerCallback {

    IGetItemCollectionResult getItems(boolean refresh, int limit, Map<String, String> params, Map<String, String> headers);

    /** The item with this id, its file at getOriginalPath(); null if unknown. */
    Item getItem(String id, Map<String, String> headers);

    /** The file of a message category, or null if there is none. */
    InputStream getMessages(String category, Map<String, String> headers);

    InputStream getMessages(int startAtNumber, int numberOfMessages, String category, Map<String, String> headers);

    /** A request without the session's authorisation was refused. */
    void unAuthorizedAccess(Object request, Map<String, String> headers);
}
