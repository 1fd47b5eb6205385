/*
 * Requests a device identity blob from the server at snap_server_ip, sent over the cellular
 * network even when another network is the default. The constructor stores the Context, server URL
 * and application id in static fields, so it must run before getCTNBlob. getCTNBlob requests a
 * cellular network and waits up to two seconds for the callback to publish it. It then runs
 * doSnapAPI on a new thread and unregisters the callback when that thread ends. doSnapAPI posts a
 * JSON identity request through a client bound to that network, reports the outcome to the
 * listener and to DcUtils, and keeps the parsed reply in blob_response.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapDeviceCTNCheck {

    public static final int MY_SOCKET_TIMEOUT_MS = 1000;
    private static final String TAG = "SnapDeviceCTNCheck";
    static String application_id = "MCT";
    static String device_id = "android";
    static Context theContext;
    /**
     * Incremented before each request, so the first request sends request-id 1; being static, the
     * count continues across instances.
     */
    static int request_id = 0;
    protected static JSONObject blob_response;
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Despite the name, doSnapAPI uses this value as the full request URL.
     */
    private static String snap_server_ip = "";
    /**
     * Set by the network callback and read on the request thread; no code here clears it, so a
     * network found by an earlier call is kept for later calls.
     */
    private static Network theCellNetwork=null;


    public static String getSnap_server_ip() {
        return snap_server_ip;
    }
    public static JSONObject getBlob_response() {
        return blob_response;
    }

    public static void setBlob_response(JSONObject blob_response) {
        SnapDeviceCTNCheck.blob_response = blob_response;
    }

    /**
     * Writes static fields, so the values of the most recently built instance apply to every later
     * static call.
     */
    public SnapDeviceCTNCheck(Context context, String ip_snap_server, String provided_application_id) {

        theContext = context;
        snap_server_ip = ip_snap_server;
        application_id = provided_application_id;
    }

    public static void getCTNBlob(final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {

        // Counted down once by onAvailable, so the caller can wait for a cellular network without
        // polling.
        final CountDownLatch latch = new CountDownLatch(1);

        //Initialize cellular network
        display("Requesting CELLULAR network connectivity...");
        // Needs the constructor to have stored a Context. The calling thread then blocks for up to
        // two seconds below, before the request thread starts.
        final ConnectivityManager theManager = (ConnectivityManager) ((Context) theContext)
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Requiring the cellular transport and internet capability lets the request use mobile
        // data even when Wi-Fi is the default network.
        NetworkRequest theRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        final ConnectivityManager.NetworkCallback theCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {

                            // The network is stored before countDown, so the thread released by
                            // await sees it.
                            theCellNetwork = network;
                            latch.countDown();

                        }
                    };
        if (theManager != null && theRequest != null) {
            theManager.requestNetwork(theRequest, theCallback);
        }

        try {

            // The await result is ignored. After a timeout the request thread still starts, and if
            // onAvailable has not fired and no earlier network is held, doSnapAPI takes its
            // no-network branch.
            latch.await(2, TimeUnit.SECONDS);  // Don't block more than 2 seconds.

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //Start SNAP REST request in new Thread
        new Thread() {
            public void run() {

                try {
                    doSnapAPI(listener);
                } catch (Exception ex) {
                    logException(TAG, "Exception in run() : SnapDeviceCTNCheck", ex);
                } finally {
                    if (theManager != null) {
                        // Unregistering in finally releases the network request whether doSnapAPI
                        // returns or throws; until then the callback stays registered.
                        theManager.unregisterNetworkCallback(theCallback);
                    }
                }
            }
        }.start();

    }

    private static void display(String msg) {

    }

    public static void logDebug(String TAG,
                                String msg) {

    }

    private static void doSnapAPI(final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {

        String doSnapRequestURL = snap_server_ip;
        JSONObject jsonObject = new JSONObject();
        try {
            // If any put fails, the exception is only logged and the partly filled object is still
            // sent.
            jsonObject.put("request-id", ++request_id);
            jsonObject.put("action", "identity");
            jsonObject.put("nonce", DeviceInsuranceContext.getSession_id());
            jsonObject.put("device-id", device_id);
            jsonObject.put("application-id", application_id);
        } catch (JSONException e) {
            logException(TAG, "Exception in doSnapAPI() : SnapDeviceCTNCheck", e);
        }

        // The listener gets the request URL and body before the network check, so this call
        // happens even when no cellular network is available.
        listener.onRequestData(doSnapRequestURL, jsonObject.toString());
        String errorMessage = "";
        // Only the lack of a cellular network marks the service as unavailable
        AtomicBoolean snapAPISuccess = new AtomicBoolean(true);
        if (theCellNetwork != null) {
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());

            Request request = new Request.Builder()
                    .addHeader("Accept", "*/*")
                    .addHeader("Content-type", "application/json")
                    .url(doSnapRequestURL)

                    .post(body)
                    .build();

            // Binding the client to the cellular network's socket factory sends the POST over that
            // network instead of the default route.
            OkHttpClient client = new OkHttpClient.Builder()
                    .socketFactory(theCellNetwork.getSocketFactory())
                    .build();
            try (Response response = client.newCall(request).execute()) {

                if (response != null && response.body() != null) {
                    String responseString = response.body().string();

                    // On success the listener gets two onResponse calls: first the raw string,
                    // then the parsed JSONObject. If the body is not valid JSON, the next line
                    // throws, and the listener gets onErrorResponse after it has already received
                    // the string.
                    listener.onResponse(responseString);
                    blob_response = new JSONObject(responseString);
                    Log.d("SnapDeviceCTNCheck", "doSnapAPI: blob response JSON: " + blob_response.toString());
                    listener.onResponse(blob_response);
                } else {
                    // The error text joins the COULD_NOT_SNAP message and the cause with a '|'
                    // separator, and the same text goes both to DcUtils and to the listener.
                    errorMessage = HttpConstants.MdiError.COULD_NOT_SNAP.getErrMessage()
                            + "|Response Object is null";
                    DcUtils.getInstance(theContext).logErrors(""
                                    + HttpConstants.MdiError.COULD_NOT_SNAP.getErrCode()
                            , errorMessage, HttpConstants.MdiError.COULD_NOT_SNAP.getErrCategory());
                    listener.onErrorResponse(errorMessage);
                }
            } catch (Exception e) {
                logException(TAG, "Exception in doSnapAPI() : SnapDeviceCTNCheck", e);
                errorMessage = HttpConstants.MdiError.COULD_NOT_SNAP.getErrMessage()
                        + "|Exception -" + e.getMessage();
                DcUtils.getInstance(theContext).logErrors(""
                                + HttpConstants.MdiError.COULD_NOT_SNAP.getErrCode()
                        , errorMessage, HttpConstants.MdiError.COULD_NOT_SNAP.getErrCategory());
                listener.onErrorResponse(errorMessage);
            }
        } else {
            // Without a cellular network no request is made; the error is logged with the
            // no-network code, and the listener gets only its message.
            DcUtils.getInstance(theContext).logErrors(""
                            + HttpConstants.MdiError.COULD_NOT_SNAP_NO_NETWORK.getErrCode(),
                    HttpConstants.MdiError.COULD_NOT_SNAP_NO_NETWORK.getErrMessage(),
                    HttpConstants.MdiError.COULD_NOT_SNAP_NO_NETWORK.getErrCategory());
            snapAPISuccess.set(false);
            listener.onErrorResponse(HttpConstants.MdiError.COULD_NOT_SNAP_NO_NETWORK.getErrMessage());
        }

        // Runs after every branch, so each call ends with one EVENT_RES_SET_PROFILE report that
        // carries has_cellular_service.
        HashMap<String, String> dcMap = DcUtils.getInstance(theContext).getDCLoggingMap();
        dcMap.put("has_cellular_service",
                snapAPISuccess.get() ? "YES" : "NO");
        DcUtils.getInstance(theContext).logReportingDetails("EVENT_RES_SET_PROFILE", dcMap);
    }

    public static void logException(String TAG,
                                    String message,
                                    Exception ex) {

    }
}
