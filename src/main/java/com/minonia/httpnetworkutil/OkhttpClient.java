/*
 * Sends one HTTP request with OkHttp on a new background thread and delivers the result on the
 * Android main thread through the listener. execute() starts the thread, and performNetworkCall
 * builds a new client with a 30-second connect timeout, the optional socket factory, headers and a
 * body chosen by content type. It then makes the blocking call and posts one of three outcomes to
 * the main looper: success for 200 or 202, an error carrying the status and body otherwise, or
 * null success callbacks when there is no body. An IOException or unchecked exception on the
 * background thread becomes onErrorResponse(String).
 */
package com.minonia.httpnetworkutil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkhttpClient extends BaseHttpClient {

    /**
     * Overwritten by each call; concurrent executes on the same instance share this field.
     */
    private Response mResponse;

    private static final String TAG = "OkhttpClient";

    @Override
    public void execute(){

        new Thread(){
            public void run() {
                try {
                    // IOException and unchecked exceptions are turned into an error callback.
                    performNetworkCall();
                }
                catch (IOException | RuntimeException e){
                    Log.d(TAG, ":execute exception occurred during making the network call");

                    //network error occurred, call the on error listener
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The error is posted to the main looper so listener callbacks always run on
                    // the main thread, never on this worker thread.
                    handler.post(new Runnable() {
                        public void run() {
                            if(mNetworkResponseListener != null) {
                                mNetworkResponseListener.onErrorResponse("|Exception - " + e.getMessage());
                            }
                        }
                    });

                }
            }
        }.start();

    }

    private void performNetworkCall() throws IOException{

        Request.Builder requestBuilder = new Request.Builder();
        // A new client is built for every request, so socket factory and timeout changes apply to
        // the next execute.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                                                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);

        if(clientBuilder != null) {
            if(mSocketFactory != null) {
                clientBuilder.socketFactory(mSocketFactory);
            }

            if(mHeaders != null){
                Iterator<String> keys = mHeaders.keySet().iterator();
                while(keys.hasNext()){
                    String headerName = keys.next();
                    String headerValue = mHeaders.get(headerName);
                    requestBuilder.addHeader(headerName, headerValue);
                }
            }

            RequestBody requestBody = null;
            // Any content type other than these three sends an empty body.
            if(mContentType != null){
                if(mContentType.equals(CONTENT_TYPE_JSON) || mContentType.equals(CONTENT_TYPE_PLAINTEXT)){
                    // The media type comes from the content-type string itself, and the body is
                    // mStringBody.
                    requestBody = RequestBody.create(MediaType.get(mContentType), mStringBody);
                }
                else if(mContentType.equals(CONTENT_TYPE_URLENCODED)){
                    FormBody.Builder formBuilder = new FormBody.Builder();

                    // If the map body was never set this throws NullPointerException, which
                    // execute catches and reports through onErrorResponse.
                    Iterator<String> keys = mBodyWithNameValue.keySet().iterator();
                    while(keys.hasNext()){
                        String key = keys.next();
                        formBuilder.add(key, mBodyWithNameValue.get(key));
                    }

                    requestBody = formBuilder.build();
                    requestBuilder.addHeader("Content-Type", mContentType);
                }
           }

           // OkHttp's post needs a non-null body, so a POST with no matching body sends an empty
           // byte array. Any other request type leaves the builder's default GET and ignores the
           // body.
           if(!TextUtils.isEmpty(mRequestType) && mRequestType.equals(REQUEST_TYPE_POST)){
               requestBuilder.post(requestBody != null ? requestBody : RequestBody.create(new byte[0]));
           }

           // A malformed URL makes OkHttp throw IllegalArgumentException here, which becomes the
           // error callback.
           Request request = requestBuilder.url(mUrl).build();

           OkHttpClient client = clientBuilder.build();

           // Latency is wall-clock milliseconds around the blocking call; the callbacks below
           // divide by 1000, so 1250 ms is reported as 1.25.
           final long startTime = (new Date()).getTime();
           mResponse = client.newCall(request).execute();
           final long endTime = (new Date()).getTime();

           if(mResponse != null && mResponse.body() != null) {
               final int httpStatusCode = mResponse.code();

               // The body is read here on the background thread, because string() does I/O, and
               // the result is captured in a final local for the posted runnable.
               final String str = mResponse.body().string();

               Handler handler = new Handler(Looper.getMainLooper());
               handler.post(new Runnable() {
                   public void run() {
                       try {
                           // Only 200 and 202 count as success, so a 204 is reported as an error
                           // with its body text and the URL.
                           if(httpStatusCode != HTTP_OK && httpStatusCode != HTTP_ACCEPTED){
                               //notify the error response to the listener
                               if (mNetworkResponseListener != null) {
                                   mNetworkResponseListener.onErrorResponse(httpStatusCode, "errmsg : " + str  + " | URL : " + mUrl, (endTime - startTime) / 1000.0);
                               }
                           }
                           else if (mNetworkResponseListener != null) {
                               //notify the response to the listener
                               mNetworkResponseListener.onResponse(str, (endTime - startTime) / 1000.0);
                           }
                       }
                       catch (Exception e){
                           // An exception thrown inside a listener callback is caught here and
                           // only logged, so it never reaches the main thread's loop.
                           Log.d(TAG, ":performNetworkCall exception occurred - failed to create response json object");
                       }
                   }
               });
           }
           else{
               // When there is no response body, both success overloads are called with null.
               Handler handler = new Handler(Looper.getMainLooper());
               handler.post(new Runnable() {
                   public void run() {
                       Log.d(TAG, " received no response ");
                       if (mNetworkResponseListener != null) {
                           mNetworkResponseListener.onResponse((String) null, (endTime - startTime));
                           mNetworkResponseListener.onResponse((JSONObject) null,  (endTime - startTime));
                       }
                   }
               });
           }
        }
    }
}
