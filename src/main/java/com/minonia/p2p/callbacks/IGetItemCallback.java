/*
 * Receives a response body stream and the response headers, where each header name maps to the
 * list of its values.
 */
package com.minonia.p2p.callbacks;


import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Answer of a request for a body: the body (read it before returning) and the response headers.
 */
public interface IGetItemCallback extends ICallback {

    void success(InputStream body, Map<String, List<String>> headers);
}
