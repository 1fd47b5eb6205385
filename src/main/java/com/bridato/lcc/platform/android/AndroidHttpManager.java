/*
 * Adapts the platform's HTTP manager to the Apache HttpClient that ships with Android. The
 * constructor builds one AndroidHttpClient and one HttpContext, optionally attaches a cookie store
 * to that context, and then applies proxy and redirect settings. The public POST, PUT, GET, HEAD
 * and DELETE entry points pass their method name to an inherited handleRequest overload. The
 * protected handleRequest returns an HttpOperation: its run() builds, sends and cleans up one
 * request and reports to the callback, and its cancel() can abort that request from another
 * thread. Every request runs through the same client and context, so they all share cookies and
 * interceptor changes.
 */
package com.bridato.lcc.platform.android;

import android.content.Context;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.HttpCallback;
import com.bridato.lcc.platform.HttpOperation;
import com.bridato.lcc.platform.KeyValuePair;
import com.bridato.lcc.platform.Platform;
import com.bridato.lcc.platform.common.HttpManagerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.RequestExpectContinue;

public class AndroidHttpManager extends HttpManagerImpl {
    /**
     * Shared by every operation this manager creates, so interceptor or parameter changes made for
     * one request carry over to all later ones.
     */
    private final AndroidHttpClient _httpClient;
    /**
     * This one context is passed to every execute call, so whatever cookie store is attached here
     * persists across requests.
     */
    private final HttpContext _httpContext = new BasicHttpContext();

    public AndroidHttpManager(Context context, Configuration configuration, Platform platform) {
        super(platform, configuration);
        _httpClient = new AndroidHttpClient(context, _configuration, _log);
        _httpClient.initInterceptors();
        // Cookies stay enabled unless disableCookies is exactly "true"; this check is
        // case-sensitive, unlike the other flags, so "TRUE" leaves cookies on.
        if (!"true".equals(configuration.getValue("disableCookies"))) {
            Object cookieStore;
            // A case-insensitive "true" picks the content-provider-backed store; anything else,
            // including a missing value, picks the file-backed local store.
            if ("true".equalsIgnoreCase(configuration.getValue("useCookieContentProvider"))) {
                cookieStore = new AndroidRemoteCookieStore(context, _log);
            } else {
                try {
                    cookieStore = new AndroidLocalCookieStore(context);
                } catch (IOException e) {
                    // The local store's constructor declares IOException, so it is rethrown
                    // unchecked and the manager fails to construct rather than run without its
                    // chosen store.
                    throw new RuntimeException(e);
                }
            }
            // Registered under COOKIE_STORE, the store is read and updated by HttpClient's cookie
            // handling on each request executed with _httpContext.
            _httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        }
        configure(configuration);
    }

    /**
     * A proxy is set only when useProxy is "true" in any case. A missing or empty proxyPort falls
     * back to 80, so proxyHost "p" with no port gives p:80. A non-numeric port throws
     * NumberFormatException out of the constructor.
     */
    private void configure(Configuration configuration) {
        if ("true".equalsIgnoreCase(configuration.getValue("useProxy"))) {
            String str = configuration.getValue("proxyHost");
            String proxyPort = configuration.getValue("proxyPort");
            int pport = (proxyPort != null && !"".equals(proxyPort)) ? Integer.valueOf(proxyPort) : 80;
            org.apache.http.HttpHost proxy = new org.apache.http.HttpHost(str, pport);
            _httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        // Redirect handling keeps the client's default unless useAutoRedirect is "false" in any
        // case.
        if ("false".equalsIgnoreCase(configuration.getValue("useAutoRedirect"))) {
            HttpClientParams.setRedirecting(_httpClient.getParams(), false);
        }
    }

    /**
     * Does no network work itself: the returned operation sends nothing until its run() is called,
     * and it blocks on whichever thread calls it.
     */
    @Override
    protected HttpOperation handleRequest(final String method,
                                          final String url,
                                          final KeyValuePair[] headers,
                                          final InputStream body,
                                          final byte[] content,
                                          Object context,
                                          final HttpCallback callback) {
        return new HttpOperation() {
            // Holds the request while it is in flight so cancel() can abort it. It is set back to
            // null once execute returns, so a late cancel does nothing.
            HttpRequestBase _request = null;

            @Override
            public void run() {
                HttpResponse response = null;
                AndroidHttpResponse androidHttpResponse = null;
                try {
                    // The method name is matched case-insensitively. Any other method throws
                    // IllegalArgumentException, which the catch below turns into onFailure rather
                    // than letting it escape.
                    if ("POST".equalsIgnoreCase(method)) {
                        _request = new HttpPost(url);
                    } else if ("PUT".equalsIgnoreCase(method)) {
                        _request = new HttpPut(url);
                    } else if ("GET".equalsIgnoreCase(method)) {
                        _request = new HttpGet(url);
                    } else if ("HEAD".equalsIgnoreCase(method)) {
                        _request = new HttpHead(url);
                    } else if ("DELETE".equalsIgnoreCase(method)) {
                        // DELETE uses the entity-enclosing subclass below so that a body can be
                        // attached.
                        _request = new HttpDeleteWithBody(url);
                    } else {
                        throw new IllegalArgumentException(
                                "Unsupported method: " + method);
                    }

                    // A caller's Content-Length header is not copied onto the request; it only
                    // sizes the InputStreamEntity. It stays -1, meaning unknown length, when
                    // absent. With duplicates the last one wins, and a non-numeric value ends in
                    // onFailure.
                    int contentLength = -1;
                    for (int i = 0; i < headers.length; i++) {
                        if ("Content-Length".equalsIgnoreCase(headers[i].getKey())) {
                            contentLength = Integer.parseInt(headers[i].getValue());
                        } else {
                            _request.addHeader(headers[i].getKey(), headers[i].getValue());
                        }
                    }

                    // Asks for compressed responses only when useGZIP is "true" in any case.
                    if ("true".equalsIgnoreCase(_configuration.getValue("useGZIP"))) {
                        _request.addHeader("Accept-Encoding", "x-gzip");
                    }

                    // Only POST, PUT and DELETE can carry a body. The stream is used in preference
                    // to the byte array when both are given; with neither, no entity is set.
                    if (_request instanceof HttpEntityEnclosingRequestBase) {
                        if (body != null) {
                            ((HttpEntityEnclosingRequestBase) _request).setEntity(new InputStreamEntity(body, contentLength));
                        } else if (content != null) {
                            ((HttpEntityEnclosingRequestBase) _request).setEntity(new ByteArrayEntity(content));
                        }
                        // Removes the Expect: 100-continue interceptor so the body is sent without
                        // waiting for a 100 response. Because the client is shared, it stays
                        // removed for every later request, including bodiless ones.
                        _httpClient.removeRequestInterceptorByClass(RequestExpectContinue.class);
                    }
                    _request.setURI(java.net.URI.create(url));
                    HttpHost host;
                    int port = _request.getURI().getPort();
                    if (-1 == port) {
                        if ("http".equalsIgnoreCase(_request.getURI().getScheme())) {
                            host = new HttpHost(_request.getURI().getHost());
                        } else if ("https".equalsIgnoreCase(_request.getURI().getScheme())) {
                            host = new HttpHost(_request.getURI().getHost(), 443, "https");
                        } else {
                            throw new Exception("Invalid scheme");
                        }
                    } else {
                        host = new HttpHost(_request.getURI().getHost(), port, _request.getURI().getScheme());
                    }

                    // Runs with the shared context so the cookie store applies, and blocks until
                    // response headers arrive or the request is aborted.
                    response = _httpClient.execute(host, _request, _httpContext);
                    // Locks on the operation object, the same lock cancel() takes. A concurrent
                    // cancel therefore either aborts before this point or finds null and does
                    // nothing.
                    synchronized (this) {
                        _request = null;
                    }
                    // The callback must finish with the body before returning, because the finally
                    // block below drains the entity and closes the content stream.
                    androidHttpResponse = new AndroidHttpResponse(response);
                    callback.onSuccess(androidHttpResponse);
                } catch (Throwable e) {
                    callback.onFailure(e);
                } finally {
                    _request = null;
                    // Drains any unread entity so the connection is released back to the client.
                    // IOExceptions are ignored because the outcome has already been reported.
                    if (response != null) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            try {
                                entity.consumeContent();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Closes the stream getContent handed out, including any gzip wrapper around
                    // it.
                    if (androidHttpResponse != null) {
                        androidHttpResponse.releaseContent();
                    }
                }
            }

            // Aborting makes the blocked execute call throw, which is reported through onFailure.
            // Before run() creates the request, or after execute returns, _request is null and
            // cancel has no effect.
            @Override
            public void cancel() {
                synchronized (this) {
                    if (_request != null) {
                        _request.abort();
                    }
                }
            }

        };
    }

    @Override
    public HttpOperation handlePostRequest(boolean asyncMode,
                                           InputStream inputStream,
                                           int contentLength,
                                           String urlStr,
                                           KeyValuePair[] headers,
                                           String userName,
                                           KeyValuePair[] params,
                                           String password,
                                           String userPass,
                                           Object customData,
                                           HttpCallback callback) {
        // Passes a null byte array, the stream with its length, and the URL to the inherited
        // overload.
        return handleRequest(asyncMode, "POST", null, inputStream, contentLength, urlStr, headers, userName, params,
                password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handlePostRequest(boolean asyncMode,
                                           byte[] data,
                                           String urlStr,
                                           KeyValuePair[] headers,
                                           String userName,
                                           KeyValuePair[] params,
                                           String password,
                                           String userPass,
                                           Object customData,
                                           HttpCallback callback) {
        // Passes the byte array with a null stream and a length of 0.
        return handleRequest(asyncMode, "POST", data, null, 0, urlStr, headers, userName, params,
                password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handlePostRequest(boolean asyncMode,
                                           KeyValuePair[] headers,
                                           String userName,
                                           KeyValuePair[] params,
                                           String password,
                                           String userPass,
                                           Object customData,
                                           HttpCallback callback) {
        // Passes no body and a null URL; every remaining variant below follows the same pattern
        // and changes only the method name.
        return handleRequest(asyncMode, "POST", null, null, 0, null, headers, userName,
                params, password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handlePutRequest(boolean asyncMode,
                                          InputStream inputStream,
                                          int contentLength,
                                          String urlStr,
                                          KeyValuePair[] headers,
                                          String userName,
                                          KeyValuePair[] params,
                                          String password,
                                          String userPass,
                                          Object customData,
                                          HttpCallback callback) {
        return handleRequest(asyncMode, "PUT", null, inputStream, contentLength, urlStr, headers, userName, params,
                password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handlePutRequest(boolean asyncMode,
                                          byte[] data,
                                          String urlStr,
                                          KeyValuePair[] headers,
                                          String userName,
                                          KeyValuePair[] params,
                                          String password,
                                          String userPass,
                                          Object customData,
                                          HttpCallback callback) {
        return handleRequest(asyncMode, "PUT", data, null, 0, urlStr, headers, userName, params,
                password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handlePutRequest(boolean asyncMode,
                                          KeyValuePair[] headers,
                                          String userName,
                                          KeyValuePair[] params,
                                          String password,
                                          String userPass,
                                          Object customData,
                                          HttpCallback callback) {
        return handleRequest(asyncMode, "PUT", null, null, 0, null, headers, userName,
                params, password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handleGetRequest(boolean asyncMode,
                                          KeyValuePair[] headers,
                                          String userName,
                                          KeyValuePair[] params,
                                          String password,
                                          String userPass,
                                          Object customData,
                                          HttpCallback callback) {
        return handleRequest(asyncMode, "GET", null, null, 0, null, headers, userName,
                params, password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handleHeadRequest(boolean asyncMode,
                                           KeyValuePair[] headers,
                                           String userName,
                                           KeyValuePair[] params,
                                           String password,
                                           String userPass,
                                           Object customData,
                                           HttpCallback callback) {
        return handleRequest(asyncMode, "HEAD", null, null, 0, null, headers, userName,
                params, password, userPass, customData, callback);
    }

    @Override
    public HttpOperation handleDeleteRequest(boolean asyncMode, KeyValuePair[] headers, String userName,
                                             KeyValuePair[] params, String password, String userPass,
                                             Object customData, HttpCallback callback) {
        return handleRequest(asyncMode, "DELETE", null, null, 0, null, headers, userName,
                params, password, userPass, customData, callback);
    }

    /**
     * Exposes the shared client, so callers changing its parameters or interceptors affect every
     * operation of this manager.
     */
    public AndroidHttpClient getHttpClient() {
        return _httpClient;
    }

    /**
     * DELETE built on the entity-enclosing base, because the library's HttpDelete cannot hold a
     * body.
     */
    private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

        public static final String METHOD_NAME = "DELETE";

        public HttpDeleteWithBody(final String uri) {
            super();
            // super() leaves the URI unset, so it is parsed here; a malformed string throws
            // IllegalArgumentException.
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

    }
}
