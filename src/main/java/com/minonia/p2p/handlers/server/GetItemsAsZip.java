/*
 * Answers a request for specific items by streaming them back through an ItemContainerStream built
 * from the ids parameter. executeCall parses the comma-separated ids and rejects a missing list
 * with 400. It maps IOException or JSONException to a 500 whose body is the exception message.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.io.ItemContainerStream;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class GetItemsAsZip extends ResponseHandler {

    public GetItemsAsZip(ILogging logging, IConfiguration configuration, IServerCallback callback, String handler, Encryption encryption, Map<String, String> httpHeaders, Map<String, String> parameters) {
        super(logging, configuration, callback, handler, encryption, httpHeaders, parameters);
    }

    /**
     * Called by the superclass to execute the request
     */
    @Override
    public HttpEngine.Response executeCall() {

        logging.logInfo("GetItemsAsZip requested");

        try {

            // getIds returns null when the parameter is absent, and that is the case that reaches
            // the 400 response.
            List<String> ids = getIds();

            if (ids != null && !ids.isEmpty()) {

                // The ids and the server callback go into the container stream, which becomes the
                // 200 response body; no content type is set.
                ItemContainerStream response = new ItemContainerStream(ids, callback);
                
                return createResponse(HttpStatus.OK, "", streamFromStream(response));

            } else {
                return createBadRequestResponse("ids must be specified");
            }

        } catch (IOException e) {
            return createResponse(HttpStatus.INTERNAL_ERROR, "", e.getMessage());

        } catch (JSONException e) {
            return createResponse(HttpStatus.INTERNAL_ERROR, "", e.getMessage());
        }
    }

    List<String> getIds() {

        // Splits on commas only, so "a,b" gives [a, b] and "a, b" keeps the leading space on b. An
        // empty value gives a one-element list holding an empty string, which passes the isEmpty
        // check in executeCall.
        return parameters.containsKey("ids") ? Arrays.asList(parameters.get("ids").split(",")) : null;
    }

    Runnable removeFile(final File file) {

        return new Runnable() {

            @Override
            public void run() {

                try {

                    file.delete();

                } catch (Exception e) {
                }
            }
        };
    }
}
