/*
 * Implemented by the server's owner to answer requests. Server passes it to every ResponseHandler
 * and itself calls unAuthorizedAccess, generatePin, ping and message. unAuthorizedAccess receives
 * the request uri as a String, both for a bad x-auth header and for a wrong /auth pin. The string
 * generatePin returns is kept as the PIN that /auth compares against. The ping delay is measured
 * since the previous request of any path, and is 0 on the very first one. message gets a Status
 * built from the "status" and "class" parameters.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.CapabilitiesMatrix;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.InventoryItems;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.StorageSpace;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.DeviceInfo;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.handlers.server.ChunkedRequest;
import com.minonia.p2p.handlers.server.ChunkedResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * What the P2P server asks its owner for, one method per request it serves. Headers come with
 * lower-cased names. A null answer means the owner has nothing (204, or 404 for an item).
 */
public interface IServerCallback {

    /** A raw stream the owner serves as is. */
    interface IRawStreamResponse {
    }

    /**
     * The answer may be complete, partial or not yet ready, as IGetItemCollectionResult can
     * express each.
     */
    IGetItemCollectionResult getItems(boolean refresh, int limit, Map<String, String> params, Map<String, String> headers);

    /** The item with this id, its file at getOriginalPath(); null if unknown. */
    Item getItem(String id, Map<String, String> headers);

    /** The file of a message category, or null if there is none. */
    InputStream getMessages(String category, Map<String, String> headers);

    /**
     * Overload for a window of messages within the category, instead of the whole file.
     */
    InputStream getMessages(int startAtNumber, int numberOfMessages, String category, Map<String, String> headers);

    /** A request without the session's authorisation was refused. */
    void unAuthorizedAccess(Object request, Map<String, String> headers);

    /**
     * The only request method given no headers.
     */
    FeedbackScore getFeedbackScore();

    /** A new PIN of this many digits, which the owner shows to the user. */
    String generatePin(int length, Map<String, String> headers);

    /** The peer posted a transfer status. */
    void message(Status status, Map<String, String> headers);

    /** The peer pinged; delay is the time in ms since the request before it. */
    void ping(Map<String, String> headers, int delay);

    Contact[] getContacts(Map<String, String> headers);

    /**
     * The answer carries the count, the protected count and the path of the vCard file.
     */
    GetContactsInfo getContactsCards(Map<String, String> headers);

    /** This device's source info; the header "get-source-info" carries the peer's (Base64 JSON). */
    SourceInfo getSourceInfo(Map<String, String> headers);

    Settings getSettings(Map<String, String> headers);

    DataCollection getDataCollection(Map<String, String> headers);

    InputStream getCalls(int timeOut, Map<String, String> headers);

    DeviceInfo getDeviceInfo(Map<String, String> headers);

    /**
     * Returns a plain boolean rather than an object, unlike the other getters.
     */
    boolean getGlobalStatus(Map<String, String> headers);

    IRawStreamResponse getRawStream(Map<String, String> headers);

    InputStream getApplicationShortcuts(Map<String, String> headers);

    CapabilitiesMatrix getCapabilitiesMatrix(Map<String, String> headers);

    StorageSpace getStorageSpace(Map<String, String> headers);

    void inventoryFilterReceived(InventoryItems items, Map<String, String> headers);

    InputStream getMessagesAttachments(Map<String, String> headers);

    RawContentResult getRawContent(String id, Map<String, String> headers);

    InputStream getVCards(int startAt, int count, Map<String, String> headers);

    ChunkedResponse getChunkedItem(ChunkedRequest data);

    Content getItemThumb(String id, Map<String, String> headers);

    InputStream getAggregatedContacts(Map<String, String> headers);
}
