package com.bridato.lcc.mm;

import com.bridato.http.HttpUtils;
import com.bridato.http.UriBuilder;
import com.bridato.lcc.LCCCallback;
import com.bridato.lcc.LCCObject;
import com.bridato.lcc.LCCOperation;
import com.bridato.lcc.LCCResponse;
import com.bridato.lcc.mm.model.Errors;
import com.bridato.lcc.mm.model.ImportResults;
import com.bridato.lcc.mm.model.MMObject;
import com.bridato.lcc.mm.model.Message;
import com.bridato.lcc.mm.model.Messages;
import com.bridato.lcc.mm.model.MessagesCounts;
import com.bridato.lcc.mm.user.useruid.messages.Counts;
import com.bridato.lcc.mm.user.useruid.messages.MessageId;
import com.bridato.lcc.mm.user.useruid.messages.Purge;
import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.DateFormatter;
import com.bridato.lcc.platform.HttpManager;
import com.bridato.lcc.platform.KeyValuePair;
import com.bridato.lcc.platform.Log;
import com.bridato.lcc.platform.Platform;
import com.bridato.lcc.util.ThrowableMapper;
import com.bridato.rest.RESTCallback;
import com.bridato.rest.RESTDispatcher;
import com.bridato.rest.RESTException;
import com.bridato.rest.RESTOperation;
import com.bridato.rest.RESTResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Factory that produces method specific MMOperations. Also handles the parsing
 * and error handling for MM server rest calls.
 * 
 */
public class MMOperationFactory {

    /**
     * MM configuration property default server url.
     */
    public static final String MM_CONFIG_DEFAULT_SERVER = "defaultServer";

    private static final String[] JSON_TYPES = {
        "application/vnd.bridato.message-1.0+json"
    };

    private static final String TAG = "MMOperationFactory";

    private static String DATA_FORMAT_W3C = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final int CHAR_BUFFER_SIZE = 2048;

    private Log _log;

    private RESTDispatcher _responseHandler;

    private Configuration _config;

    private HttpUtils _httpUtils;

    private String _token;

    private String _userUid;

    private DateFormatter _dateFormatter;

    /**
     * Creates an instance of MMOperationFactory.
     * 
     * @param platform the platform abstraction.
     * @param config the MM configuration.
     * @param userUid the user Uid.
     * @param token the LCC auth token.
     */
    public MMOperationFactory(Platform platform, Configuration config, String userUid, String token) {
        _config = config;
        _log = platform.getLog();
        _log.v(TAG, "MMOperationFactory constructor");
        // _log must be assigned first because the dispatcher is built with it.
        _responseHandler = createRESTDispatcher(platform.getHttpManager());
        _httpUtils = new HttpUtils(platform);
        _dateFormatter = platform.getDateFormatter();
        _token = token;
        this._userUid = userUid;
    }

    /**
     * Updates the auth token for future calls.
     * 
     * @param token the new token value.
     */
    public void setToken(String token) {
        _token = token;
    }

    /**
     * Updates the userUid for future calls.
     * 
     * @param userUid the new userUid value.
     */
    public void setUserUid(String userUid) {
        this._userUid = userUid;
    }

    /**
     * @return the current auth token.
     */
    public String getToken() {
        return _token;
    }

    /**
     * @return the current userUid.
     */
    public String getUserUid() {
        return this._userUid;
    }

    /**
     * It retrieves and returns the accept header.
     * 
     * @return the accept header (to be used in HTTP requests)
     */
    String getAcceptHeader() {
        // This value also serves as the Content-Type prefix that handleError uses to recognise
        // JSON error bodies.
        return JSON_TYPES[0];
    }

    private String[] getAcceptedTypes() {
        return JSON_TYPES;
    }

    private RESTDispatcher createRESTDispatcher(HttpManager httpManager) {
        LCCObject[] objects = {
            new MMObject()
        };
        // MMObject is the only object type registered with the dispatcher, and the accepted types
        // are JSON_TYPES.
        return new RESTDispatcher(httpManager, objects, new Errors().getClass(), null,
                getAcceptedTypes(), "http://mm.vendor.example/ns/1.0", _log);
    }

    /**
     * Creates an operation that returns a list of messages based on the
     * specified criteria.
     * 
     * @param count number of messages the client would like returned.
     * @param type the specific message type this request, or null for all.
     * @param until the upper date bound of the list.
     * @param since the lower date bound of the list.
     * @return the operation
     */
    public LCCOperation newMessagesListOperation(
            final Integer count,
            final String type,
            final Date until,
            final Date since, final Object userData, final LCCCallback callback) {
        // A null type means no type filter, so types stays null. Both paths call the array
        // overload with a null sort.
        String[] types = null;
        if (type != null) {
            types = new String[1];
            types[0] = type;
            return newMessagesListOperation(count, types, until, since, null, userData, callback);
        }
        return newMessagesListOperation(count, types, until, since, null, userData, callback);
    }

    /**
     * Creates an operation that returns a list of messages based on the
     * specified criteria.
     * 
     * @param num number of messages the client would like returned.
     * @param types the list of message types to filter.
     * @param until the upper date bound of the list.
     * @param since the lower date bound of the list.
     * @param sort the order of the returned list.
     */
    public LCCOperation newMessagesListOperation(
            final Integer num,
            final String[] types,
            final Date until,
            final Date since,
            final String sort,
            final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                com.bridato.lcc.mm.user.useruid.Messages messages =
                        new com.bridato.lcc.mm.user.useruid.Messages(_responseHandler, _httpUtils,
                        getDefaultServerURL(), null, null, _userUid);
                // until and since become null when absent, and so does num. The accept type
                // doubles as the requested content format.
                return messages.getAsMessages(false, userData, new MMRESTCallback(callback) {
                    @Override
                    public void onSuccess(RESTResponse response) {
                        parseMMObject(response, callback, new Messages());
                    }
                }, _token, null, types, sort, getDateString(until), getDateString(since),
                        getIntegerString(num), null, getAcceptHeader());
            }
        };
    }

    /**
     * Creates an operation that returns a list of messages based on the url of
     * previous call to newMessagesListOperation.
     * 
     * @param url the returned href from previous call.
     */
    public LCCOperation newMessagesGetOperation(final String url, final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                // The URL is used exactly as given, so it must be absolute; the default server
                // setting is not applied.
                return _responseHandler.doGET(false, null, url, null, getAcceptHeader(),
                        getToken(), userData, new MMRESTCallback(callback) {
                            @Override
                            public void onSuccess(RESTResponse response) {
                                parseMMObject(response, callback, new Messages());
                            }
                        });
            }
        };
    }

    /**
     * Creates an operation that counts the number of messages.
     */
    public LCCOperation newMessagesCountsGetOperation(final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                Counts counts = new Counts(_responseHandler, _httpUtils, getDefaultServerURL(),
                        null, null, _userUid);
                return counts.getAsMessagesCounts(false, userData, new MMRESTCallback(callback) {
                    @Override
                    public void onSuccess(RESTResponse response) {
                        parseMMObject(response, callback, new MessagesCounts());
                    }
                }, _token, null, getAcceptHeader());
            }
        };
    }

    /**
     * Creates an operation that returns a specific message.
     * 
     * @param id the id of the message to return
     */
    public LCCOperation newMessageGetOperation(final String id, final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {

            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                MessageId message = new MessageId(_responseHandler, _httpUtils,
                        getDefaultServerURL(), null, null, id, _userUid);
                return message.getAsMessage(false, userData, new MMRESTCallback(callback) {
                    @Override
                    public void onSuccess(RESTResponse response) {
                        parseMMObject(response, callback, new Message());
                    }
                }, _token, null, getAcceptHeader());

            }

        };
    }

    /**
     * Creates an operation that deletes a specific message.
     * 
     * @param id the id of the message to delete.
     */
    public LCCOperation newMessageDeleteOperation(final String id, final Object userData,
            final LCCCallback callback) {

        // A single id is sent as a one-element array through the same bulk delete.
        return newMessagesDeleteOperation(new String[] {
                id
        }, userData, callback);
    }

    /**
     * Creates an operation that deletes multiple messages.
     * 
     * @param ids the array of message ids to be deleted.
     */
    public LCCOperation newMessagesDeleteOperation(final String[] ids, final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                com.bridato.lcc.mm.user.useruid.Messages messages =
                        new com.bridato.lcc.mm.user.useruid.Messages(_responseHandler, _httpUtils,
                        getDefaultServerURL(), null, null, _userUid);
                return messages.deleteAsLCCObject(false, userData, new MMRESTCallback(callback),
                        _token, ids, getAcceptHeader());
            }
        };
    }

    /**
     * Creates an operation that purges all messages of certain type. Success
     * means that the purge request has been successfully initiated.
     * 
     * @param type the type of messages be purged.
     */
    public LCCOperation newMessagesPurgeOperation(final String type, final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {
                Purge itemToPurge = new Purge(_responseHandler, _httpUtils, getDefaultServerURL(),
                        null, null, _userUid);
                return itemToPurge.deleteAsLCCObject(false, userData, new MMRESTCallback(callback),
                        _token, type, getAcceptHeader());
            }
        };
    }

    /**
     * Creates an operation that imports messages to the MM server.
     * 
     * @param messages the Messages object to be imported.
     */
    public LCCOperation newMessagesImportOperation(final Messages messages, final Object userData,
            final LCCCallback callback) {
        return new MMLCCOperation(callback) {
            @Override
            public RESTOperation createRESTOperation() throws Throwable {

                // The body is serialized to JSON and encoded as UTF-8. It is sent with the same
                // media type that is used for Accept.
                String json = MMJSONConvertor.toJsonString(messages);
                byte[] data = json.getBytes("UTF-8");

                return postAsImportResults(userData, new MMRESTCallback(callback) {
                    @Override
                    public void onSuccess(RESTResponse response) {
                        parseMMObject(response, callback, new ImportResults());
                    }
                }, _token, data, JSON_TYPES[0], getAcceptHeader());
            }
        };

    }

    private void parseMMObject(RESTResponse response, LCCCallback callback, MMObject results) {

        InputStream in = null;

        try {

            in = response.getInputStream();

            // The whole body is buffered into one string and must be a single JSON object. Any
            // read or parse error goes to onFailure through ThrowableMapper.
            JSONObject json = new JSONObject(convertStreamToString(in));

            // The passed-in results instance only selects the parser by its runtime type and is
            // then replaced by the parsed object. Any type other than Message, Messages or
            // MessagesCounts is parsed as import results.
            if (results instanceof Message) {
                results = MMJSONConvertor.parseMessage(json);
            }
            else if (results instanceof Messages) {
                results = MMJSONConvertor.parseMessages(json);
            }
            else if (results instanceof MessagesCounts) {
                results = MMJSONConvertor.parseMessagesCounts(json);
            }
            else { // we are dealing with results from import.
                results = MMJSONConvertor.parseImportResults(json);
            }

            // The response content arrives as a stream, so a new response carrying
            // the parsed object is handed to the caller.
            RESTResponse res = new RESTResponse(response.getStatusCode(), response.getHeaders(),
                    results);

            callback.onSuccess(new LCCResponse(res));
        } catch (Throwable t) {
            callback.onFailure(ThrowableMapper.mapThrowable(t));
        } finally {
            // convertStreamToString closes the stream only after a full read. This close covers a
            // failure during reading, and the JSON parse and callback steps that follow it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Converts a stream to string.
     * 
     * @param in the input stream containing data
     * @return data in form of string
     * @throws IOException if reading the stream fails
     */
    private String convertStreamToString(InputStream in) throws IOException {
        // Bytes are decoded as UTF-8, the encoding used for JSON bodies.
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer buffer = new StringBuffer();
        char[] chars = new char[CHAR_BUFFER_SIZE];
        int len = 0;
        // The reader is drained in chunks of at most CHAR_BUFFER_SIZE chars. For example, a
        // 5000-char body takes at least three reads (2048, 2048, 904).
        while ((len = reader.read(chars, 0, chars.length)) != -1) {
            buffer.append(chars, 0, len);
        }
        // Only the underlying stream is closed here; callers still close it again in their finally
        // blocks.
        in.close();
        return buffer.toString();
    }

    private void handleError(Throwable t, LCCCallback callback) {
        if (t instanceof RESTException) {
            RESTException rest = (RESTException) t;
            InputStream in = rest.getInputStream();
            KeyValuePair[] headers = rest.getHeaders();
            String contentType = getHeader(headers, "Content-Type");
            // An error body is parsed only when Content-Type begins with the accept type, so a
            // value with trailing parameters still matches. A missing or empty body reports the
            // original throwable instead.
            if (contentType != null && contentType.startsWith(getAcceptHeader())) {
                try {
                    String json = null;
                    if (in != null) {
                        json = convertStreamToString(in);
                    }
                    if (json == null || json.equals("")) {
                        callback.onFailure(ThrowableMapper.mapThrowable(t));
                    }
                    else {
                        // The rebuilt exception keeps the status code and headers but carries the
                        // parsed errors in place of the consumed stream.
                        callback.onFailure(ThrowableMapper
                                .mapThrowable(new RESTException(rest.getStatusCode(),
                                        headers, MMJSONConvertor.parseErrors(new JSONObject(json)),
                                        null, null)));
                    }

                } catch (Throwable e) {
                    callback.onFailure(ThrowableMapper.mapThrowable(e));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                // For other content types the body stream is passed on unread and unclosed, so
                // whoever handles the exception owns closing it.
                callback.onFailure(ThrowableMapper.mapThrowable(new RESTException(rest
                        .getStatusCode(), headers, null, in, null)));
            }
        }
        else {
            // Failures that are not RESTException, such as connection errors, are mapped without
            // reading any body.
            callback.onFailure(ThrowableMapper.mapThrowable(t));
        }
    }

    private String getHeader(KeyValuePair[] headers, String key) {
        String value = null;
        // The first case-insensitive key match wins. The headers array and every key must be
        // non-null.
        for (int i = 0; i < headers.length; i++) {
            KeyValuePair hd = headers[i];
            if (hd.getKey().equalsIgnoreCase(key)) {
                value = hd.getValue();
                break;
            }
        }
        return value;
    }

    private String getDefaultServerURL() {
        return _config.getValue(MM_CONFIG_DEFAULT_SERVER);
    }

    /**
     * Null stays null so an absent count is passed on as null.
     */
    private String getIntegerString(Integer num) {
        String result = null;
        if (num != null) {
            result = num.toString();
        }
        return result;
    }

    private String getDateString(Date date) {
        return safeDateFormat(date, DATA_FORMAT_W3C);
    }

    /**
     * A null date yields null instead of calling the formatter.
     */
    private String safeDateFormat(Date date, String pattern) {
        String result = null;
        if (date != null) {
            result = _dateFormatter.formatDate(date, pattern);
        }
        return result;
    }

    private RESTOperation postAsImportResults(final Object userData, final RESTCallback callback,
            final String authToken, final byte[] postData, String contentType,
            String acceptHeader) {
        final UriBuilder builder = new UriBuilder(_httpUtils);
        // Segment order gives server, then user/{userUid}, then messages. buildUri fills {userUid}
        // from the token table.
        builder.addPathSegment(getDefaultServerURL());
        builder.addPathSegment("user/{userUid}");
        builder.addPathSegment("messages");
        String requestMethod = "POST";
        final Hashtable<String, String> rfc7230_tokens = new Hashtable<String, String>();
        rfc7230_tokens.put("userUid", _userUid);
        final Vector<KeyValuePair> qParams = new Vector<KeyValuePair>();
        final Vector<KeyValuePair> hParams = new Vector<KeyValuePair>();
        final KeyValuePair[] qParamsArray = (qParams.size() > 0) ? new KeyValuePair[qParams
                .size()] : null;
        for (int i = 0; i < qParams.size(); i++) {
            qParamsArray[i] = qParams.elementAt(i);
        }
        // The URI is built before the Authorization header because the header value is computed
        // from the method and this exact URI.
        final String uri = builder.buildUri(rfc7230_tokens, null);
        final String authHValue = _httpUtils.setAuthorizationHeader(requestMethod, uri,
                qParamsArray, null, null);
        // The Authorization header is added only when a value is returned. With no headers,
        // hParamsArray is null rather than an empty array.
        if (authHValue != null) {
            hParams.addElement(new KeyValuePair("Authorization", authHValue));
        }
        final KeyValuePair[] hParamsArray =
                (hParams.size() > 0) ? new KeyValuePair[hParams.size()] : null;
        for (int i = 0; i < hParams.size(); i++) {
            hParamsArray[i] = hParams.elementAt(i);
        }
        final RESTOperation restOp = this._responseHandler.doPOST(false, postData, contentType,
                qParamsArray, uri, hParamsArray, acceptHeader,
                authToken, userData, callback);
        return restOp;
    }

    private abstract class MMLCCOperation implements LCCOperation {

        private LCCCallback _callback;

        RESTOperation _restOperation;

        public MMLCCOperation(LCCCallback callback) {
            _callback = callback;
        }

        @Override
        public void run() {
            try {
                // The REST operation is stored before running so that cancel() can reach it while
                // the operation is in progress. A cancel() before run() does nothing and does not
                // stop a later run().
                _restOperation = createRESTOperation();
                _restOperation.run();
            } catch (Throwable t) {
                // Failures while creating or starting the REST operation reach the caller as-is,
                // without handleError or ThrowableMapper.
                _callback.onFailure(t);
            }
        }

        protected abstract RESTOperation createRESTOperation() throws Throwable;

        @Override
        public void cancel() {
            if (_restOperation != null) {
                _restOperation.cancel();
            }

        }
    }

    private class MMRESTCallback implements RESTCallback {

        protected LCCCallback _callback;

        public MMRESTCallback(LCCCallback callback) {
            _callback = callback;
        }

        @Override
        public void onSuccess(RESTResponse response) {
            // Operations without a parsing override, such as delete and purge, hand back the raw
            // response.
            _callback.onSuccess(new LCCResponse(response));
        }

        @Override
        public void onFailure(Throwable t) {
            // Every REST failure goes through handleError so that JSON error bodies are parsed
            // into Errors.
            handleError(t, _callback);
        }

        @Override
        public void onProgress(long bytesSent, long bytesRemaining) {
            _callback.onProgress(bytesSent, bytesRemaining);
        }
    }
}
