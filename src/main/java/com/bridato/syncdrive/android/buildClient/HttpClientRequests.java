/*
 * Drives the insurance server conversation in a fixed order. getAuthToken must succeed first,
 * since only then does an access token exist for the Authorization header. doSupressionTest then
 * starts a chain that runs getOffers and the offers-content request by itself. Every call goes
 * through send, which reports the URL and body to the caller's listener and queues a Volley JSON
 * request. Both tokens live in fields shared by all requests of this instance.
 */
package com.bridato.syncdrive.android.buildClient;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import minonia.com.mdilib.R;

/**
 * HTTP client of the insurance (MDI) server named by the setting mdi_server_url (JSON over
 * Volley): the CTN blob from SNAP is exchanged for an access token, then the suppression check,
 * the offers and, once the user has chosen, the order. Each answer goes to the flow's listener;
 * the suppression check and the offers also move the flow on.
 */
public class HttpClientRequests {

    private static final String TAG = "HttpClientRequests";
    private static final int TIMEOUT_MS = 15000;

    protected String mAppVersion;
    private final Context mContext;
    private final String mServerUrl;
    private RequestQueue mRequestQueue;
    /**
     * Set from the auth answer; until then, requests carry no Authorization header.
     */
    private String mAccessToken;
    /**
     * Last value of the x-csrf-token response header, sent back on every later request.
     */
    private String mCsrfToken;
    private JSONObject mCurrentCTBBlob;

    public HttpClientRequests(Context context) {
        mContext = context;
        mServerUrl = context.getString(R.string.mdi_server_url);
    }

    /**
     * Asks SNAP (setting mdi_snap_server_url) over the cellular network for the CTN blob.
     */
    public void getCTNBlob(BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {
        new SnapDeviceCTNCheck(mContext, mContext.getString(R.string.mdi_snap_server_url),
                mContext.getString(R.string.mdi_snap_application_id));
        SnapDeviceCTNCheck.getCTNBlob(listener);
    }

    /**
     * Sends the CTN blob to the server; it answers with the access token and the CTN.
     */
    public void getAuthToken(String ctnBlob, final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {
        try {
            // A blob that is not a JSON object ends the call with an error on the listener; no
            // request is sent, and the previous blob stays in place.
            mCurrentCTBBlob = new JSONObject(ctnBlob);
        } catch (JSONException e) {
            listener.onErrorResponse("invalid CTN blob");
            return;
        }
        send(Request.Method.POST, HttpConstants.PATH_AUTH, mCurrentCTBBlob, listener, response -> {
            // optString gives an empty string if the answer has no access_token. The token is
            // stored before the listener runs, so a request sent from the listener already carries
            // it.
            mAccessToken = response.optString("access_token");
            listener.onResponse(response.toString());
        });
    }

    public String getCsrf_token() {
        return mCsrfToken;
    }

    public JSONObject getCurrentCTBBlob() {
        return mCurrentCTBBlob;
    }

    /**
     * Asks whether insurance may be offered: suppressed, or eligible and on to the offers.
     */
    public void doSupressionTest(final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {
        send(Request.Method.GET, HttpConstants.PATH_SUPPRESSION, null, listener, response -> {
            // The listener sees the raw answer first, then the flow moves on; a missing
            // insuranceAvailable reads as false and suppresses the flow.
            listener.onResponse(response);
            if (response.optBoolean("insuranceAvailable")) {
                BaseDeviceInsuranceContext.InsuranceFlowEligible();
                getOffers();
            } else {
                BaseDeviceInsuranceContext.InsuranceFlowSupressed();
            }
        });
    }

    /**
     * The offers the device is eligible for, then their content; a device that has insurance or
     * is not eligible ends the flow as ineligible.
     */
    private void getOffers() {
        // Uses the static listeners of BaseDeviceInsuranceContext, read when this step starts,
        // since no caller hands one in here.
        final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener = BaseDeviceInsuranceContext.get_offers_listener;
        send(Request.Method.GET, HttpConstants.PATH_OFFERS, null, listener, response -> {
            listener.onResponse(response);
            // Example: hasInsurance false with eligibleInsurance true goes on to the content
            // request. hasInsurance true, or eligibleInsurance false or absent, ends the flow as
            // ineligible with no further request.
            if (response.optBoolean("hasInsurance") || !response.optBoolean("eligibleInsurance")) {
                BaseDeviceInsuranceContext.InsuranceFlowIneligible();
                return;
            }
            JSONObject offers = new JSONObject();
            try {
                // Only the offers array is forwarded; if the answer has none, optJSONArray gives
                // null and put with null leaves the body as {}.
                offers.put("offers", response.optJSONArray("offers"));
            } catch (JSONException e) {
                listener.onErrorResponse("offers: " + e.getMessage());
                return;
            }
            final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> contentListener =
                    BaseDeviceInsuranceContext.get_offers_content_listener;
            send(Request.Method.POST, HttpConstants.PATH_OFFERS_CONTENT, offers, contentListener, contentListener::onResponse);
        });
    }

    /**
     * Places the order of the chosen offer for the CTN.
     */
    public void setProfile(String ctn, String offerId, final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener) {
        JSONObject order = new JSONObject();
        try {
            order.put("ctn", ctn);
            order.put("offerId", offerId);
            // A null mAppVersion makes put drop the appVersion key instead of sending it.
            order.put("appVersion", mAppVersion);
        } catch (JSONException e) {
            listener.onErrorResponse("order: " + e.getMessage());
            return;
        }
        send(Request.Method.POST, HttpConstants.PATH_PROFILE, order, listener, listener::onResponse);
    }

    private void send(int method, String path, JSONObject body,
                      final BaseDeviceInsuranceContext.ThisResponseListener<JSONObject> listener,
                      Response.Listener<JSONObject> onAnswer) {
        // Plain concatenation, so mdi_server_url must end with the path separator; a base ending
        // in "/" plus PATH_OFFERS_CONTENT gives .../offers/content.
        String url = mServerUrl + path;
        // Reported before the request is queued; GET calls pass a null body, which is reported as
        // an empty string.
        listener.onRequestData(url, body == null ? "" : body.toString());
        JsonObjectRequest request = new JsonObjectRequest(method, url, body, onAnswer, error -> {
            // On failure the listener gets the VolleyError, then a text form. networkResponse is
            // null when no HTTP answer arrived (timeout, no connection), and in that case the
            // error's own text is used instead of a status code.
            Log.w(TAG, path + " failed: " + error);
            listener.onErrorResponse(error);
            listener.onErrorResponse(error.networkResponse != null
                    ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error));
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when the request goes out, so the tokens read are the latest
                // ones stored at that moment.
                Map<String, String> headers = new HashMap<>();
                if (mAccessToken != null) {
                    headers.put("Authorization", "Bearer " + mAccessToken);
                }
                if (mCsrfToken != null) {
                    headers.put(HttpConstants.HEADER_CSRF_TOKEN, mCsrfToken);
                }
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley network thread before the answer is parsed and delivered, so
                // the token is stored before onAnswer runs; answers without the header keep the
                // old token.
                if (response.headers != null && response.headers.containsKey(HttpConstants.HEADER_CSRF_TOKEN)) {
                    mCsrfToken = response.headers.get(HttpConstants.HEADER_CSRF_TOKEN);
                }
                return super.parseNetworkResponse(response);
            }
        };
        // No retry: an order must not be placed twice.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // Skips Volley's response cache, so every check and order reaches the server.
        request.setShouldCache(false);
        getRequestQueue().add(request);
    }

    /**
     * One queue per instance, created on first use; synchronized so that concurrent first calls
     * cannot create two queues.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
