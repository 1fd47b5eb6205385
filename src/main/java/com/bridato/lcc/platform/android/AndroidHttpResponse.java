/*
 * Wraps an Apache HttpClient response in the platform's HttpResponse interface, copying headers
 * into KeyValuePair objects. The body is exposed as a stream that is unzipped when
 * Content-Encoding is gzip. getContent opens that stream once and caches it, and releaseContent
 * closes it and clears the cache; AndroidHttpManager calls releaseContent after the callback
 * returns.
 */
package com.bridato.lcc.platform.android;

import com.bridato.lcc.platform.HttpResponse;
import com.bridato.lcc.platform.KeyValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;

class AndroidHttpResponse implements HttpResponse {
    private org.apache.http.HttpResponse _response;
    private InputStream _content;

    public AndroidHttpResponse(org.apache.http.HttpResponse response) {
        _response = response;
    }

    @Override
    public int getStatusCode() {
        return _response.getStatusLine().getStatusCode();
    }

    @Override
    public String getReasonPhrase() {
        return _response.getStatusLine().getReasonPhrase();
    }

    @Override
    public KeyValuePair[] getHeaders() {
        // Builds a new array on each call, in the response's own header order, keeping duplicate
        // names as separate entries.
        Header[] headers = _response.getAllHeaders();
        KeyValuePair[] keyValuePairs = new KeyValuePair[headers.length];
        for (int i = 0; i < headers.length; i++) {
            keyValuePairs[i] = new KeyValuePair(headers[i].getName(), headers[i].getValue());
        }
        return keyValuePairs;
    }

    /**
     * Later calls return the same cached stream even if it has been partly read. Returns null when
     * the response has no entity.
     */
    @Override
    public InputStream getContent() throws IOException {
        Header header = _response.getFirstHeader("Content-Encoding");
        if (_content == null && _response.getEntity() != null) {
            InputStream responseStream = _response.getEntity().getContent();
            if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                _content = new GZIPInputStream(responseStream);
            } else {
                _content = responseStream;
            }
        }
        return _content;
    }

    /**
     * Close errors are ignored. The field is cleared, so a later getContent would ask the entity
     * for its content again.
     */
    public void releaseContent() {
        if (_content != null) {
            try {
                _content.close();
            } catch (IOException e) {
            } finally {
                _content = null;
            }
        }
    }

}
