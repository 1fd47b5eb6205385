/*
 * Holds the request context that handlers share, plus the helpers they build answers with. A
 * handler gets logging, configuration, the owner callback, its name, the session Encryption,
 * headers and parameters. The server calls execute, which runs the subclass's executeCall.
 * Responses are built through createResponse, and streamFromStream and encrypt shape bodies
 * according to the configuration.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.handlers.BaseHandler;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.compatibility.Compatibility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the server's request handlers: execute() runs the subclass's executeCall and turns a
 * failure into a 500.
 */
public abstract class ResponseHandler extends BaseHandler {

    /** Gives the handler what is known of the requesting peer, or null. */
    public interface CompatibilityCallback {
        Compatibility getCompatibility();
    }

    protected final ILogging logging;
    protected final IConfiguration configuration;
    protected final IServerCallback callback;
    protected final String handlerName;
    protected final Encryption encryption;
    protected final Map<String, String> headers;
    protected final Map<String, String> parameters;
    /**
     * Not final and not set by the constructors; it stays null unless setCompatibilityCallback is
     * called.
     */
    protected CompatibilityCallback compatibilityCallback;

    public ResponseHandler(ILogging logging, IConfiguration configuration, IServerCallback callback, String handlerName, Encryption encryption, Map<String, String> headers, Map<String, String> parameters) {
        this.logging = logging;
        this.configuration = configuration;
        this.callback = callback;
        this.handlerName = handlerName;
        this.encryption = encryption;
        this.headers = headers;
        // Null parameters become an empty map, so subclasses can call parameters.get without a
        // null check; GetObject passes none.
        this.parameters = parameters != null ? parameters : new HashMap<String, String>();
    }

    public ResponseHandler(ILogging logging, IConfiguration configuration, IServerCallback callback, String handlerName, Encryption encryption, Map<String, String> headers) {
        this(logging, configuration, callback, handlerName, encryption, headers, null);
    }

    public void setCompatibilityCallback(CompatibilityCallback compatibilityCallback) {
        this.compatibilityCallback = compatibilityCallback;
    }

    /**
     * Subclasses return the full response; callers use execute instead so that the 500 fallback
     * applies.
     */
    public abstract HttpEngine.Response executeCall();

    public HttpEngine.Response execute() {
        try {
            return executeCall();
        } catch (Exception e) {
            logging.logError(handlerName, e);
            return createInternalServerErrorResponse();
        }
    }

    protected HttpEngine.Response createResponse(HttpStatus status, String mimeType, String message) {
        return new HttpEngine.Response(status, mimeType, message);
    }

    protected HttpEngine.Response createResponse(HttpStatus status, String mimeType, InputStream data) {
        return new HttpEngine.Response(status, mimeType, data);
    }

    protected HttpEngine.Response createBadRequestResponse(String message) {
        return createResponse(HttpStatus.BAD_REQUEST, "", message);
    }

    protected HttpEngine.Response createInternalServerErrorResponse() {
        return createResponse(HttpStatus.INTERNAL_ERROR, "", HttpStatus.INTERNAL_ERROR.getDescription());
    }

    protected InputStream streamFromStream(InputStream in) {
        // Buffering is opt-in; without a configuration the stream is returned as it is.
        return configuration != null && configuration.useBufferedStreams() ? new BufferedInputStream(in) : in;
    }

    /** The stream encrypted with the session key. */
    protected InputStream encrypt(InputStream in) {
        // Without a configuration the buffer size passed is 0; encryption must not be null here,
        // and the shown callers check it before calling.
        int bufsize = configuration != null ? configuration.getEncryptionBufferSize() : 0;
        return encryption.encrypt(in, bufsize, -1, logging, null);
    }
}
