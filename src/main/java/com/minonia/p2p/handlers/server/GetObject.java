/*
 * Serializes one object from the owner callback for the request named by handlerName. getObject
 * picks the callback by name, sends any unmatched name to the data collection, and returns JSON or
 * null. executeCall turns null into 204 and otherwise sends UTF-8 JSON. Only the data collection
 * can be encrypted, and only when an Encryption exists and the configuration asks for it.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.Server;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;

/**
 * Answers a request for one object of the owner's as JSON, or 204 when the owner has none: source
 * info, contacts, settings, feedback score or data collection. The data collection is encrypted
 * with the session key when the configuration asks for it.
 */
public class GetObject extends ResponseHandler {

    public GetObject(ILogging logging, IConfiguration configuration, IServerCallback callback, String handler, Encryption encryption, Map<String, String> headers) {
        super(logging, configuration, callback, handler, encryption, headers);
    }

    /**
     * The return type is Object and only toString is used on it, so any JSON value works.
     */
    Object getObject() throws JSONException {
        if (Server.GET_SOURCE_INFO.equals(handlerName)) {
            SourceInfo sourceInfo = callback.getSourceInfo(headers);
            return sourceInfo == null ? null : sourceInfo.asJson();
        } else if (Server.GET_CONTACTS.equals(handlerName)) {
            Contact[] contacts = callback.getContacts(headers);
            return contacts == null ? null : new JSONHelper().asJson(contacts);
        } else if (Server.GET_SETTINGS.equals(handlerName)) {
            Settings settings = callback.getSettings(headers);
            return settings == null ? null : settings.asJson();
        } else if (Server.GET_FEEDBACK_SCORE.equals(handlerName)) {
            // Unlike the other requests, the feedback score request passes no headers to the
            // callback.
            FeedbackScore feedbackScore = callback.getFeedbackScore();
            return feedbackScore == null ? null : new JSONHelper().asJson(feedbackScore);
        }
        // Reached by GET_DATA_COLLECTION and by any other name this handler is built with.
        DataCollection dataCollection = callback.getDataCollection(headers);
        return dataCollection == null ? null : dataCollection.asJson();
    }

    @Override
    public HttpEngine.Response executeCall() {
        logging.logInfo(handlerName + " requested");
        try {
            Object json = getObject();
            if (json == null) {
                return createResponse(HttpStatus.NO_CONTENT, "", HttpStatus.NO_CONTENT.getDescription());
            }
            // Encoded to bytes once, so the plain and the encrypted paths send the same body.
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            // The name check means data collection served under any other name goes out
            // unencrypted.
            if (Server.GET_DATA_COLLECTION.equals(handlerName) && encryption != null
                    && configuration != null && configuration.encryptDataCollection()) {
                HttpEngine.Response response = createResponse(HttpStatus.OK, "application/json", encrypt(new ByteArrayInputStream(body)));
                response.addHeader(Server.ENCRYPTED_HEADER, "true");
                return response;
            }
            return createResponse(HttpStatus.OK, "application/json", new ByteArrayInputStream(body));
        } catch (JSONException e) {
            logging.logError(handlerName, e);
            return createInternalServerErrorResponse();
        }
    }
}
