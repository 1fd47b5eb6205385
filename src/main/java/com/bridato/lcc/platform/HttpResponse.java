/*
 * Exposes an HTTP answer's status code and reason, its headers as KeyValuePair items, and its body
 * as a stream.
 */
package com.bridato.lcc.platform;

import java.io.IOException;
import java.io.InputStream;

/**
 * Response of an HTTP request made through the platform layer.
 */
public interface HttpResponse {

    int getStatusCode();

    String getReasonPhrase();

    KeyValuePair[] getHeaders();

    InputStream getContent() throws IOException;
}
