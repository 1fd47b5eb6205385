/*
 * Answers a getItems request by asking the server callback for an item collection and turning the
 * result into an HTTP response. executeCall reads the limit and refresh parameters and passes the
 * callback's result to processResult. A ready collection is serialized through convertJson, which
 * the compatibility layer may rewrite, and is sent as JSON with inventory headers. When the
 * collection is not populated yet, handleNotPopulated has two paths. It either answers 204 with
 * progress and partial counts, or, for drip-capable peers, returns a 200 stream that waits for the
 * collection and fills itself once it appears.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.mct.sdk.Mct;
import com.minonia.p2p.IConstants;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.FileShareContent;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.helpers.DripByteArrayInputStream;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Version;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetItems extends ResponseHandler implements IConstants {

    /**
     * Set once by the constructor. It only permits drip: drip is used only when enableDrip() also
     * finds a compatibility layer reporting a qualifying remote version.
     */
    final boolean enableDrip;

    public GetItems(ILogging logging, IConfiguration configuration, IServerCallback callback, String handler, Encryption encryption, boolean enableDrip, Map<String, String> headers, Map<String, String> parameters) {
        super(logging, configuration, callback, handler, encryption, headers, parameters);
        this.enableDrip = enableDrip;
    }

    /**
     * Called by the superclass to execute the request
     */
    @Override
    public HttpEngine.Response executeCall() {

        logging.logInfo("getItems requested");

        // get the limit
        int limit = 0;
        // An absent limit stays 0; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException out of this method.
        if (parameters.containsKey("limit")) {
            limit = Integer.parseInt(parameters.get("limit"));
        }

        // force refresh
        boolean refresh = true;
        // Refresh defaults to true. Boolean.parseBoolean yields true only for "true" in any letter
        // case, so values like "yes" or "1" turn refresh off.
        if (parameters.containsKey("refresh")) {
            refresh = Boolean.parseBoolean(parameters.get("refresh"));
        }

        return processResult(callback.getItems(refresh, limit, parameters, headers));
    }

    /**
     * This can be overloaded in the compatibility layer to provide down level
     * support
     *
     * @param collection
     * @return
     * @throws JSONException
     */
    JSONObject convertJson(ItemCollection collection) throws JSONException {

        // When a compatibility layer is present, it receives the JSON already built here and
        // returns its own converted object, which replaces the original.
        JSONObject object = new JSONHelper().asJson(collection);

        if (compatibilityCallback.getCompatibility() != null) {
            return compatibilityCallback.getCompatibility().convertItemCollection(object);
        } else {
            return object;
        }
    }
    
    /**
     * Check to see if the client can accept drip.  
     * @return
     */
    private boolean enableDrip() {
        
        // All three must hold: the constructor flag, a compatibility callback and a compatibility
        // object. If any one is missing, drip is off.
        if (enableDrip && compatibilityCallback != null && compatibilityCallback.getCompatibility() != null) {

            Version remote = compatibilityCallback.getCompatibility().getRemoteVersion();
            if (remote != null) {
                
                // Drip is chosen only when compare against 15.1, with 2 as its second argument,
                // returns -1; any other result sends the client down the 204 path.
                return (remote.compare(new Version("15.1"), 2) == -1);
                
            } else {
                return false;
            }
            
        } else {
            return false;
        }
    }

    /**
     * This method processes the callback result and constucts a response to
     * send to the client
     *
     * @param callbackResult
     * @return
     */
    HttpEngine.Response processResult(final IGetItemCollectionResult callbackResult) {

        try {

            // check if ready
            if (callbackResult == null) {
                // A null result means the callback has nothing yet, so the client gets 204 without
                // progress or inventory headers.
                return createResponse(HttpStatus.NO_CONTENT, "", "The collection is not ready");
            }

            // get the collection
            ItemCollection collection = callbackResult.getCollection();
            if (collection != null) {

                // Serialized with an indent of 1, then encoded by getBytes with the platform
                // default charset before being streamed.
                String collectionJsonStr = convertJson(collection).toString(1);

                // DEBUG
                logging.logDebug("GetItems : collectionJsonStr : " + collectionJsonStr);

                ByteArrayInputStream bais = new ByteArrayInputStream(collectionJsonStr.getBytes());

                HttpEngine.Response response = createResponse(HttpStatus.OK, "application/json", streamFromStream(bais));

                response.addHeader("progress-percentage", "100");
                // Built from the full collection, e.g. "photo:12:0;contacts:5:1;", so the client
                // receives per-category counts alongside the body.
                response.addHeader("inventory", buildHeaderInventory(collection));
                response.addHeader("x-share", FileShareContent.getInstance().isFileShareMode() ? "yes" : "no");

                // return result
                return response;

            } else {

                // collection not populated yet
                return handleNotPopulated(callbackResult);
            }

        } catch (Exception e) {

            logging.logError("GetItems", e);
            // Any failure while building the response is logged and turned into a 500 instead of
            // propagating. This includes a JSONException from serialization or from the
            // compatibility conversion.
            return createInternalServerErrorResponse();
        }
    }

    /**
     * This method handles a callback that is not fully populated
     *
     * @param callbackResult
     * @return
     * @throws FileNotFoundException
     */
    HttpEngine.Response handleNotPopulated(final IGetItemCollectionResult callbackResult) throws FileNotFoundException {

        if (!enableDrip()) {

            // DEBUG
            logging.logDebug("GetItems : Drip is not enabled");

            HttpEngine.Response response = createResponse(HttpStatus.NO_CONTENT, "", "The collection is not ready");
            // Unlike the ready path, which always says 100, this passes on the progress the
            // callback actually reports.
            response.addHeader("progress-percentage", String.valueOf(callbackResult.getProgressPercentage()));

            logging.logDebug("GetItems : Adding partial-inventory category counts");

            // get partial collection
            ItemCollection partialCollection;

            partialCollection = callbackResult.getPartialCollection();

            String partialInventory = "";

            // The partial-inventory header is still added, as an empty string, when there is no
            // partial collection, so clients always see it on this path.
            if (partialCollection == null) {
                partialInventory = "";
                logging.logDebug("GetItems : No partial collection");

            } else {
                partialInventory = buildHeaderInventory(partialCollection);
            }

            response.addHeader("partial-inventory", partialInventory);

            // return no-content response
            return response;

        } else {

            // DEBUG
            logging.logDebug("GetItems : Drip is enabled");

            DripByteArrayInputStream bais = new DripByteArrayInputStream();

            // trip reads the same callbackResult each time. It returns true while getCollection is
            // still null. Once the collection exists, it serializes it into the stream's buffer
            // and returns false.
            bais.setCallback(new DripByteArrayInputStream.Callback() {

                @Override
                public boolean trip() {

                    // check if ready
                    if (callbackResult.getCollection() == null) {
                        return true;
                    }

                    try {
                        
                        // DEBUG
                        logging.logDebug("GetItems : items retrieved");
                        
                        // getCollection is called again rather than reusing the value from the
                        // null check, so the two reads are separate calls on the result.
                        String collectionJsonStr = convertJson(callbackResult.getCollection()).toString(1);
                        bais.setBuffer(collectionJsonStr.getBytes());

                    } catch (JSONException e) {
                        // ignore
                    }

                    return false;
                }
            });

            bais.setDripEnabled(true);

            // The 200 response is returned at once, carrying a stream whose content is supplied
            // later by trip.
            HttpEngine.Response response = createResponse(HttpStatus.OK, "application/json", streamFromStream(bais));

            // Reporting 100% progress although the collection is not complete yet
            response.addHeader("progress-percentage", "100");

            return response;
        }
    }

    /**
     * @param items
     * @return
     */
    private String buildHeaderInventory(ItemCollection items) {

        // Produces one "name:count:state;" entry per media type, followed by one per standard
        // type. For example, media type photo with count 12 and state 0, then standard type
        // contacts with count 5 and state 1, gives "photo:12:0;contacts:5:1;". A null collection
        // gives an empty string.
        String buff = "";
        if (items != null) {

            String[] types = items.getMediaTypes();
            for (String type : types) {

                int count = items.getMediaCountByType(type);

                // The state is whatever int Mct reports for this category name, written into the
                // header unchanged.
                int state = Mct.getInstance().isCategoryScanning(type);

                buff += type + ":";
                buff += count + ":";
                buff += state + ";";
            }

            String[] standardTypes = items.getStandardTypes();
            for (String standardType : standardTypes) {

                Item item = items.getStandardItem(standardType);
                int count = item.getCount();

                int state = Mct.getInstance().isCategoryScanning(standardType);

                // items whose source permission was denied are reported with state 3
                if (item.getStatus().equalsIgnoreCase("source_perm_denied")) {
                    // The status match ignores case, and the override replaces whatever Mct
                    // reported for this category.
                    state = 3;
                }

                buff += standardType + ":";
                buff += count + ":";
                buff += state + ";";
            }
        }

        logging.logDebug("GetItems : buildHeaderInventory=" + buff);

        return buff;
    }
}
