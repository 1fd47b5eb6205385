/*
 * Base for HTTP clients configured through setters and then run with execute(), which subclasses
 * implement by reading the protected fields. The content type chooses which body is sent: the JSON
 * and plain-text types use the string body, and the URL-encoded type uses the name/value map.
 * Results go back through a NetworkResponseListener, whose overloads separate success, failure
 * with an HTTP status, and failure without a response.
 */
package com.minonia.httpnetworkutil;

import java.util.Map;

import javax.net.SocketFactory;

import org.json.JSONObject;

public abstract class BaseHttpClient {

    public static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    public static final String CONTENT_TYPE_PLAINTEXT = "text/plain; charset=utf-8";
    public static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * The error overload with a status code and latency is for a response that arrived with a
     * non-success code. The description-only overload is for failures where no response was
     * obtained.
     */
    public abstract static class NetworkResponseListener{
        public abstract void onResponse(JSONObject response, double latency);
        public abstract void onResponse(String response, double latency);
        public abstract void onErrorResponse(int sCode, String description, double latency);
        public abstract void onErrorResponse(String description);
    }

    protected final String REQUEST_TYPE_GET = "GET";
    protected final String REQUEST_TYPE_POST = "POST";

    /**
     * The shown subclass treats only these two codes as success; every other status goes to the
     * error callback.
     */
    protected final int HTTP_OK = 200;
    protected final int HTTP_ACCEPTED = 202;

    protected String mUrl = null;
    protected String mRequestType;
    protected String mContentType = null;
    protected Map<String, String> mHeaders = null;
    protected String mStringBody = null;
    protected Map<String, String> mBodyWithNameValue = null;
    protected SocketFactory mSocketFactory = null;
    protected NetworkResponseListener mNetworkResponseListener;

    /**
     * The shown subclass applies this as a connect timeout in seconds.
     */
    protected final int CONNECTION_TIMEOUT = 30;

    public void setUrl(String url){
        mUrl = url;
    }

    public void setRequestType(String requestType){
        mRequestType = requestType;
    }

    public void setContentType(String str){
        mContentType = str;
    }

    public void setHeaders(Map headers){
        mHeaders = headers;
    }

    /**
     * The string body and the map body are stored separately; setting one does not clear the
     * other, and the content type decides which is read.
     */
    public void setBody(String body){
        mStringBody = body;
    }

    public void setBody(Map<String, String> map){
        mBodyWithNameValue = map;
    }

    public void setSocketFactory(SocketFactory socketFactory){
        mSocketFactory = socketFactory;
    }

    public abstract void execute();

    public void setListener(NetworkResponseListener listener){
        mNetworkResponseListener = listener;
    }
}
