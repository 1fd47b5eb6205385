/*
 * Serves file bodies for two requests chosen by handler name. The item request looks up the item
 * by its id and streams its file, and any other name streams the contacts' vCard file. Both go
 * through send, which wraps the file stream in the session cipher when asked and an Encryption is
 * present, and then adds the encrypted header. An IOException while opening a file becomes a 500.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.Server;
import com.minonia.p2p.callbacks.GetContactsInfo;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Sends a file of the owner's: an item by its id (404 if unknown; "updated-size" when the file's
 * length is no longer the inventory's; encrypted when media is), or the contacts' vCards with
 * their count (204 if none; encrypted). Encryption needs the session key.
 */
public class GetFile extends ResponseHandler {

    public GetFile(ILogging logging, IConfiguration configuration, IServerCallback callback, String handler, Encryption encryption, Map<String, String> headers, Map<String, String> parameters) {
        super(logging, configuration, callback, handler, encryption, headers, parameters);
    }

    @Override
    public HttpEngine.Response executeCall() {
        logging.logInfo(handlerName + " requested");
        try {
            if (Server.GET_ITEM.equals(handlerName)) {
                String id = parameters.get("id");
                // Checked before the callback, so a request without an id never reaches the owner.
                if (id == null) {
                    return createBadRequestResponse("An id must be supplied");
                }
                Item item = callback.getItem(id, headers);
                // An unknown item, or one without a path, gives a null file, which the next check
                // answers with 404.
                File file = item == null || item.getOriginalPath() == null ? null : new File(item.getOriginalPath());
                if (file == null || !file.isFile()) {
                    return createResponse(HttpStatus.NOT_FOUND, "", HttpStatus.NOT_FOUND.getDescription());
                }
                // Media encryption needs a configuration; without one the file is sent
                // unencrypted.
                HttpEngine.Response response = send(file, configuration != null && configuration.encryptMedia());
                // The header gives the peer the real length; for example, an inventory size of
                // 1000 bytes and a file now 1200 bytes long give "1200".
                if (file.length() != item.getSizeInBytes()) {
                    response.addHeader("updated-size", String.valueOf(file.length()));
                }
                return response;
            }
            GetContactsInfo info = callback.getContactsCards(headers);
            if (info == null || info.getPath() == null || !new File(info.getPath()).isFile()) {
                return createResponse(HttpStatus.NO_CONTENT, "", HttpStatus.NO_CONTENT.getDescription());
            }
            // Contacts are always asked for encrypted, but send still streams them plain when no
            // Encryption is set.
            HttpEngine.Response response = send(new File(info.getPath()), true);
            response.addHeader("contacts-count", String.valueOf(info.getCount()));
            response.addHeader("protected-count", String.valueOf(info.getProtectedCount()));
            return response;
        } catch (IOException e) {
            logging.logError(handlerName, e);
            return createInternalServerErrorResponse();
        }
    }

    HttpEngine.Response send(File file, boolean encrypted) throws IOException {
        // Both conditions must hold; asking for encryption with a null encryption sends the plain
        // stream without the header.
        if (encrypted && encryption != null) {
            // The FileInputStream goes to the response, which reads it later; it is not closed
            // here.
            HttpEngine.Response response = createResponse(HttpStatus.OK, "", encrypt(streamFromStream(new FileInputStream(file))));
            response.addHeader(Server.ENCRYPTED_HEADER, "true");
            return response;
        }
        return createResponse(HttpStatus.OK, "", streamFromStream(new FileInputStream(file)));
    }
}
