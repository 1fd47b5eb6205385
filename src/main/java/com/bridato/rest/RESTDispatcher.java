/*
 * Turns REST calls into deferred operations and turns their HTTP responses into results or errors.
 * Each doGET, doPOST, doPUT, doDELETE and doHEAD overload returns a RESTOperationImpl that does
 * nothing until run() is called. run() asks the HttpManager for an HttpOperation and runs it. That
 * operation reports back through a RESTHttpCallback, which passes the response through
 * handleResponse. handleResponse either parses the XML body into an LCCObject or returns the raw
 * stream, then chooses success or RESTException. The serializer, parser factory and namespace are
 * shared: they write object request bodies and also read response bodies.
 */
package com.bridato.rest;

import com.bridato.lcc.LCCObject;
import com.bridato.lcc.platform.HttpCallback;
import com.bridato.lcc.platform.HttpManager;
import com.bridato.lcc.platform.HttpOperation;
import com.bridato.lcc.platform.HttpResponse;
import com.bridato.lcc.platform.KeyValuePair;
import com.bridato.lcc.platform.Log;
import com.bridato.serialization.DataModelSerializer;
import com.bridato.serialization.LCCObjectInputStream;
import com.bridato.serialization.PropertyInfo;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RESTDispatcher {
    /**
     * When a parsed response object is an instance of this class, handleResponse throws a
     * RESTException even for a 2xx status. A null value turns this check off.
     */
    private Class _errorsClass;

    private String _namespace;

    private HttpManager _httpManager;

    private Log _log;

    /**
     * Built from the constructor's objs, this serializer turns LCCObject request bodies into bytes
     * and reads response XML back into objects.
     */
    public DataModelSerializer _envelope;

    /**
     * Prefixes that mark an expected MIME type as one to parse into an object. handleResponse
     * iterates this array, so it must be non-null whenever a response body is processed.
     */
    private String[] _acceptedMimeTypes;

    /**
     * When this is null, responses of an object MIME type come back as raw streams instead of
     * parsed objects. The LCCObject upload overloads still pass it to LCCObjectInputStream.
     */
    private XmlPullParserFactory _parserFactory;

    private static final String TAG = "RESTDispatcher";

    public RESTDispatcher(HttpManager httpManager, LCCObject[] objs, Class errorsClass, XmlPullParserFactory parserFactory,
            String[] acceptedMimeTypes, String namespace, Log log) {
        _errorsClass = errorsClass;
        _envelope = new DataModelSerializer(objs, log);
        _httpManager = httpManager;
        _parserFactory = parserFactory;
        _acceptedMimeTypes = acceptedMimeTypes;
        _namespace = namespace;
        _log = log;
    }

    public DataModelSerializer getEnvelope() {
        return _envelope;
    }

    /**
     * No network work happens here. The returned operation builds and runs the request only when
     * run() is called, and it reports every outcome through callback.
     */
    public RESTOperation doPOST(final boolean useMethodOveride, final KeyValuePair[] params, final String url,
            final KeyValuePair[] headers, final String expectedMimeType, final String token, final Object userData,
            final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handlePostRequest(useMethodOveride, params, url, headers, expectedMimeType, token,
                        userData, new RESTHttpCallback(callback, expectedMimeType, "POST"));
            }
        };
    }

    public RESTOperation doPOST(final boolean useMethodOveride, final InputStream data, final int bytes, final String dataMimeType,
            final KeyValuePair[] params, final String url, final KeyValuePair[] headers, final String expectedMimeType,
            final String token, final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                // If dataMimeType is null, the body is labelled with expectedMimeType instead. The
                // same fallback is used by the byte[] and InputStream overloads of POST and PUT.
                HttpOperation handlePostRequest = _httpManager.handlePostRequest(useMethodOveride, data, bytes,
                        (dataMimeType == null) ? expectedMimeType : dataMimeType, params, url, headers, expectedMimeType,
                        token, userData, new RESTHttpCallback(callback, expectedMimeType, "POST"));
                return handlePostRequest;
            }
        };
    }

    public RESTOperation doPOST(final boolean useMethodOveride, final byte[] data, final String dataMimeType,
            final KeyValuePair[] params, final String url, final KeyValuePair[] headers, final String expectedMimeType,
            final String token, final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handlePostRequest(useMethodOveride, data, (dataMimeType == null) ? expectedMimeType
                        : dataMimeType, params, url, headers, expectedMimeType, token, userData, new RESTHttpCallback(
                        callback, expectedMimeType, "POST"));
            }
        };
    }

    public RESTOperation doPOST(final boolean useMethodOveride, final LCCObject data, String dataMimeType,
            final KeyValuePair[] params, final String url, final KeyValuePair[] headers, final String expectedMimeType,
            final String token, final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {

                // Serialization runs inside createHttpOperation, so a serialization failure
                // reaches callback.onFailure from run() rather than being thrown from doPOST.
                LCCObjectInputStream objectInputStream = new LCCObjectInputStream(_parserFactory, _envelope, _namespace,
                        data);
                byte[] dataByte = objectInputStream.getBytes();
                // The serialized body is sent with expectedMimeType as its content type.
                return _httpManager.handlePostRequest(useMethodOveride, dataByte, expectedMimeType, params, url,
                        headers, expectedMimeType, token, userData, new RESTHttpCallback(callback, expectedMimeType,
                                "POST"));
            }
        };
    }

    public RESTOperation doGET(final boolean useMethodOveride, final KeyValuePair[] params, final String url,
            final KeyValuePair[] headerParameterValues, final String expectedMimeType, final String token,
            final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handleGetRequest(useMethodOveride, params, url, headerParameterValues,
                        expectedMimeType, token, userData, new RESTHttpCallback(callback, expectedMimeType, "GET"));
            }
        };
    }

    public RESTOperation doPUT(final boolean useMethodOveride, final KeyValuePair[] params, final String url,
            final KeyValuePair[] httpHeaders, final String expectedMimeType, final String token, final Object userData,
            final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handlePutRequest(useMethodOveride, params, url, httpHeaders, expectedMimeType,
                        token, userData, new RESTHttpCallback(callback, expectedMimeType, "PUT"));
            }
        };
    }

    public RESTOperation doPUT(final boolean useMethodOveride, final InputStream data, final int bytes, final String dataMimeType, final KeyValuePair[] params,
            final String url, final KeyValuePair[] httpHeaders, final String expectedMimeType, final String token,
            final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                HttpOperation handlePutRequest = _httpManager.handlePutRequest(useMethodOveride, data, bytes, (dataMimeType == null) ? expectedMimeType : dataMimeType,
                        params, url, httpHeaders, expectedMimeType, token, userData, new RESTHttpCallback(callback,
                                expectedMimeType, "PUT"));
                return handlePutRequest;
            }
        };
    }

    public RESTOperation doPUT(final boolean useMethodOveride, final byte[] data, final String dataMimeType,
            final KeyValuePair[] params, final String url, final KeyValuePair[] httpHeaders,
            final String expectedMimeType, final String token, final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handlePutRequest(useMethodOveride, data, (dataMimeType == null) ? expectedMimeType
                        : dataMimeType, params, url, httpHeaders, expectedMimeType, token, userData,
                        new RESTHttpCallback(callback, expectedMimeType, "PUT"));
            }
        };
    }

    public RESTOperation doPUT(final boolean useMethodOveride, final LCCObject data, final String dataMimeType,
            final KeyValuePair[] params, final String url, final KeyValuePair[] httpHeaders,
            final String expectedMimeType, final String token, final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                // As with POST, serialization is deferred to run(). Here a null dataMimeType falls
                // back to expectedMimeType.
                LCCObjectInputStream objectInputStream = new LCCObjectInputStream(_parserFactory, _envelope, _namespace,
                        data);
                byte[] dataByte = objectInputStream.getBytes();
                return _httpManager.handlePutRequest(useMethodOveride, dataByte,
                        (dataMimeType == null) ? expectedMimeType : dataMimeType, params, url, httpHeaders,
                        expectedMimeType, token, userData, new RESTHttpCallback(callback, expectedMimeType, "PUT"));
            }
        };
    }

    /**
     * The "DELETE" command name passed to the callback makes handleResponse skip the body of a 2xx
     * reply.
     */
    public RESTOperation doDELETE(final boolean useMethodOveride, final KeyValuePair[] params, final String url,
            final KeyValuePair[] headerParameterValues, final String expectedMimeType, final String token,
            final Object userData, final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handleDeleteRequest(useMethodOveride, params, url, headerParameterValues,
                        expectedMimeType, token, userData, new RESTHttpCallback(callback, expectedMimeType, "DELETE"));
            }
        };
    }

    public RESTOperation doHEAD(final boolean useMethodOveride, final KeyValuePair[] params, final String url,
            final KeyValuePair[] headers, final String expectedMimeType, final String token, final Object userData,
            final RESTCallback callback) {
        return new RESTOperationImpl(callback) {
            @Override
            public HttpOperation createHttpOperation() throws Throwable {
                return _httpManager.handleHeadRequest(useMethodOveride, params, url, headers, expectedMimeType, token,
                        userData, new RESTHttpCallback(callback, expectedMimeType, "HEAD"));
            }
        };
    }

    /**
     * Only the status code and headers are copied here. handleResponse attaches the parsed object
     * or the stream later.
     */
    private RESTResponse createRESTResponse(HttpResponse response) {
        return new RESTResponse(response.getStatusCode(), response.getHeaders());
    }

    /**
     * A missing header counts as non-zero. A non-numeric value makes parseInt throw, and inside
     * handleResponse that becomes a RESTException. For example, "0" gives true and "12" gives
     * false.
     */
    private boolean hasZeroContentLength(HttpResponse response) {
        String contentLength = getLastHeaderByKey(response.getHeaders(), "Content-Length");
        return contentLength != null && Integer.parseInt(contentLength) == 0;
    }

    private boolean hasMimeType(HttpResponse response, String expectedMimeType) {
        // "*/*" accepts any content type
        if ("*/*".equals(expectedMimeType)) {

            return true;
        }
        String mimeType = getLastHeaderByKey(response.getHeaders(), "Content-Type");
        return mimeType != null && mimeType.startsWith(expectedMimeType);
    }

    /**
     * This overload does no processing and always returns null. RESTHttpCallback uses the
     * three-argument version.
     */
    public RESTResponse handleResponse(HttpResponse response, String expectedMimeType) {
        return null;
    }

    /**
     * Returns the response only when the status is below 400 and no error-class object was parsed.
     * Otherwise it throws a RESTException that carries the partly filled response.
     */
    public RESTResponse handleResponse(HttpResponse response, String expectedMimeType, String httpCommand)
            throws RESTException {
        _log.v(TAG, "handleResponse");
        // This check runs before the try block, so it surfaces as an IllegalArgumentException
        // rather than being wrapped in a RESTException.
        if (expectedMimeType == null) {
            throw new IllegalArgumentException("expectedType must not be null");
        }

        RESTResponse restResponse = createRESTResponse(response);
        try {

            InputStream is = response.getContent();
            // The body is read only if a stream exists, the command is not a 2xx DELETE, and there
            // is no zero Content-Length. A "Content-Length: 0" together with chunked
            // Transfer-Encoding is still read. If the body is skipped, the response carries
            // neither an object nor a stream.
            if (is != null && parseContent(response.getStatusCode(), httpCommand) && !(hasZeroContentLength(response) && !hasChunkedTransferEncoding(response))) {

                if (isObjectMimeType(expectedMimeType)) {
                    if (_parserFactory != null) {

                        // The MIME check comes before parsing, so a body of the wrong type is
                        // never handed to the XML parser.
                        if (!hasMimeType(response, expectedMimeType)) {
                            _log.e(TAG, "Unexpected mime type");
                            throw new RESTException(restResponse, null);
                        }
                        restResponse.setObject(parseObject(is));
                        // After the object is parsed, any bytes left in the stream are read and
                        // logged at debug level until end of stream, so the content is fully
                        // consumed.
                        int extraByte = -1;
                        while ((extraByte = is.read()) != -1) {
                            _log.d(TAG, "Extra byte read: " + extraByte);
                        }
                    } else {
                        // no parser available, hand back the raw stream
                        restResponse.setInputStream(is);
                    }
                } else {
                    // The stream is attached before the MIME check, so a RESTException thrown for
                    // a wrong type still exposes the stream through its response.
                    restResponse.setInputStream(is);

                    if (!hasMimeType(response, expectedMimeType)) {
                        throw new RESTException(restResponse, null);
                    }
                }
            }

        } catch (Throwable e) {
            // Every failure is logged. A RESTException raised above is rethrown unchanged, and any
            // other Throwable, such as a parse or I/O error, is wrapped with the current response.
            _log.e(TAG, e.getMessage(), e);
            if (e instanceof RESTException) {
                throw (RESTException) e;
            } else {
                throw new RESTException(restResponse, e);
            }
        }

        // If object is of error type or if http status indicates an error then
        // throw a rest exception, otherwise
        // return success regardless
        if ((_errorsClass != null) && _errorsClass.isInstance(restResponse.getObject())) {
            throw new RESTException(restResponse, null);
        }

        // Redirect and other 3xx statuses count as success. For example, 304 is returned, while
        // 404 or 500 throws.
        if (restResponse.getStatusCode() < 400) {
            return restResponse;
        } else {
            throw new RESTException(restResponse, null);
        }
    }

    /**
     * Only DELETE with a status from 200 to 299 returns false. For example, DELETE with 204 gives
     * false, DELETE with 404 gives true, and GET with 200 gives true.
     */
    private boolean parseContent(int statusCode, String httpCommand) {
        // we skip the content of a successful (2xx) DELETE
        return !"DELETE".equalsIgnoreCase(httpCommand) || (300 <= statusCode) || (statusCode <= 199);
    }

    /**
     * Returns true when expectedMimeType starts with any accepted prefix. With an accepted
     * "application/xml", the expected "application/xml; charset=UTF-8" matches but "text/plain"
     * does not.
     */
    private boolean isObjectMimeType(String expectedMimeType) {

        for (int i = 0; i < _acceptedMimeTypes.length; ++i) {
            if (expectedMimeType.startsWith(_acceptedMimeTypes[i])) {
                return true;
            }
        }

        return false;
    }

    private boolean hasChunkedTransferEncoding(HttpResponse response) {
        String contentEncoding = getLastHeaderByKey(response.getHeaders(), "Transfer-Encoding");
        // The whole header value must equal "chunked", ignoring case, so a value like "gzip,
        // chunked" does not count.
        return contentEncoding != null && "chunked".equalsIgnoreCase(contentEncoding);
    }

    private LCCObject parseObject(InputStream is) throws Throwable {
        // Namespace processing is switched on so that getNamespace returns the root element's
        // namespace URI.
        XmlPullParser parser = _parserFactory.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(is, "UTF-8");
        // nextTag moves the parser to the root start tag, skipping the prolog and whitespace. The
        // root's namespace and name then tell the serializer what to read.
        parser.nextTag();
        PropertyInfo propertyInfo = new PropertyInfo();

        // The result is cast to LCCObject, so a root that the serializer reads as another type
        // makes this throw, and handleResponse wraps that in a RESTException.
        return (LCCObject) _envelope.read(parser, null, 0, parser.getNamespace(), parser.getName(), propertyInfo,
                _namespace);
    }

    /**
     * Keys are compared ignoring case and matches keep their original order. headers must be
     * non-null.
     */
    private Vector getHeadersByKey(KeyValuePair[] headers, String key) {
        Vector v = new Vector();

        for (int i = 0; i < headers.length; ++i) {
            if (headers[i].getKey().equalsIgnoreCase(key)) {
                v.addElement(headers[i]);
            }
        }

        return v;
    }

    /**
     * When a header is repeated, the last occurrence wins. For example, with two Content-Type
     * headers, the later value is returned; with none, null is returned.
     */
    private String getLastHeaderByKey(KeyValuePair[] headers, String key) {
        Vector v = getHeadersByKey(headers, key);

        if (!v.isEmpty()) {
            return ((KeyValuePair) v.elementAt(v.size() - 1)).getValue();
        } else {
            return null;
        }
    }

    /**
     * Links one HttpCallback to the caller's RESTCallback and remembers the expected MIME type and
     * HTTP command that handleResponse needs.
     */
    private class RESTHttpCallback implements HttpCallback {
        private RESTCallback _callback;

        private String _expectedMimeType;

        private String _method;

        public RESTHttpCallback(RESTCallback callback, String expectedMimeType, String method) {
            _callback = callback;
            _expectedMimeType = expectedMimeType;
            _method = method;
        }

        /**
         * A successful transport result can still become onFailure when handleResponse throws a
         * RESTException. Other exceptions are not caught here.
         */
        public void onSuccess(HttpResponse response) {
            try {
                _callback.onSuccess(handleResponse(response, _expectedMimeType, _method));
            } catch (RESTException e) {
                _callback.onFailure(e);
            }
        }

        public void onFailure(Throwable throwable) {
            _callback.onFailure(throwable);
        }

        /**
         * Progress is not forwarded to the RESTCallback.
         */
        public void onProgress(long transferredBytes, long totalBytes) {
            // do nothing
        }
    }

    /**
     * Base for the anonymous operations returned by the do methods. It keeps the HttpOperation
     * only once run() has created it.
     */
    private abstract class RESTOperationImpl implements RESTOperation {
        private RESTCallback _callback;

        private HttpOperation _httpOperation;

        protected RESTOperationImpl(RESTCallback callback) {
            _callback = callback;
        }

        /**
         * Before run() assigns _httpOperation, cancel has no effect.
         */
        public void cancel() {
            if (_httpOperation != null) {
                _httpOperation.cancel();
            }
        }

        /**
         * Any Throwable from building or running the request, including body serialization, goes
         * to the callback's onFailure instead of propagating to the caller.
         */
        public void run() {
            try {
                _httpOperation = createHttpOperation();
                _httpOperation.run();
            } catch (Throwable t) {
                _callback.onFailure(t);
            }
        }

        /**
         * Each do method implements this to call the matching HttpManager request with a
         * RESTHttpCallback for its HTTP command.
         */
        protected abstract HttpOperation createHttpOperation() throws Throwable;
    }
}
