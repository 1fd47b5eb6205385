package com.bridato.syncdrive.android.buildClient;

import static com.minonia.android.SnapServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.minonia.android.SnapServer;

import java.net.InetAddress;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import minonia.com.mdilib.R;

/**
 * The insurance (MDI) flow against a local server on the port the setting mdi_server_url names:
 * SNAP blob, auth (CTN), suppression, offers, choice and purchase, and its data collection.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInsuranceFlowTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Maps a request path to a FIFO queue; each request to that path consumes one entry.
     */
    private final Map<String, Queue<MockResponse>> mAnswers = new HashMap<>();
    /**
     * Every request in arrival order, appended inside the synchronized dispatch.
     */
    private final List<RecordedRequest> mRequests = new ArrayList<>();
    private final List<String> mEvents = new ArrayList<>();
    private final List<Intent> mBroadcasts = new ArrayList<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBroadcasts.add(intent);
        }
    };
    /**
     * Written by the purchase callbacks and polled by awaitMain; volatile makes the write visible
     * to the polling side.
     */
    private volatile String mPurchase;

    private final BaseDeviceInsuranceContext.MDIMainResponseListener mListener =
            new BaseDeviceInsuranceContext.MDIMainResponseListener() {
        protected void onSuccess() { mEvents.add("success"); }
        protected void onStarted() { mEvents.add("started"); }
        protected void onError(String errorCode, String errorMessage) { mEvents.add("error " + errorCode); }
        protected void onIneligible() { mEvents.add("ineligible"); }
        protected void onEligible() { mEvents.add("eligible"); }
        protected void onSuppressed() { mEvents.add("suppressed"); }
        protected void onReady() { mEvents.add("ready"); }
        protected void onBack() { }
        protected void onNext() { }
        protected void onGetAuthToken(JSONObject blob, JSONObject auth) {
            // Records the csrf header of the auth answer and the blob's "data" field; the first
            // test's expected text shows that field holds the whole snap body.
            mEvents.add(auth == null ? "no token" : "token " + auth.optString("x-csrf-token") + " " + blob.optString("data"));
        }
    };

    private final BaseDeviceInsuranceContext.MDIPurchaseResponseListener mPurchaseListener =
            new BaseDeviceInsuranceContext.MDIPurchaseResponseListener() {
        public void onSuccess() { mPurchase = "success"; }
        public void onNoConnectionError() { mPurchase = "no connection"; }
        public void onRegularServerResponseError() { mPurchase = "regular error"; }
        public void onUnfavorableServerResponseError() { mPurchase = "unfavorable error"; }
    };

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public synchronized MockResponse dispatch(RecordedRequest request) {
                mRequests.add(request);
                Queue<MockResponse> answers = mAnswers.get(request.getPath());
                // An unknown path or an emptied queue gets a 500, so an extra or repeated call
                // shows up as a server error.
                return answers == null || answers.isEmpty() ? new MockResponse().setResponseCode(500) : answers.remove();
            }
        });
        // The port comes from the mdi_server_url string resource, so the client's configured
        // address lands on this server.
        mServer.start(InetAddress.getByName("127.0.0.1"), new URI(mApp.getString(R.string.mdi_server_url)).getPort());
        shadowOf(mApp).grantPermissions("android.permission.CHANGE_NETWORK_STATE");
        // One receiver covers the three data-collection actions; every matching intent goes to
        // mBroadcasts in order.
        IntentFilter filter = new IntentFilter("minonia.com.mdilib.dc.app.events");
        filter.addAction("minonia.com.mdilib.dc.error");
        filter.addAction("minonia.com.mdilib.dc.app.usage");
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mReceiver, filter);
        answer("/snap", 200, "{\"response-id\":1,\"status\":1000,\"nonce\":\"\",\"data\":\"blob-1\"}");
        // peek() returns the auth response just queued, the only one in that queue, so the csrf-1
        // header is set on that same response.
        answer("/auth", 200, "{\"access_token\":\"tok-1\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                + "\"ctnText\":\"5550100001\"}").peek().setHeader("x-csrf-token", "csrf-1");
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mReceiver);
        mServer.shutdown();
    }

    /**
     * Appends to the path's queue and returns the queue so a caller can peek and add headers.
     * Several calls for one path are answered in call order.
     */
    private Queue<MockResponse> answer(String path, int code, String body) {
        Queue<MockResponse> answers = mAnswers.computeIfAbsent(path, p -> new ArrayDeque<>());
        answers.add(new MockResponse().setResponseCode(code).setBody(body));
        return answers;
    }

    /**
     * Returns the first recorded request to the path and fails with an AssertionError if the path
     * was never called.
     */
    private RecordedRequest request(String path) {
        return mRequests.stream().filter(r -> r.getPath().equals(path)).findFirst().orElseThrow(AssertionError::new);
    }

    /**
     * Turns each broadcast into its "event" extra, followed by " " and the cause's error_code when
     * present. For example, an error broadcast becomes "INS_EROR_CODE" plus its code. A broadcast
     * without a HashMap "cause" extra would throw here.
     */
    private List<String> broadcastEvents() {
        List<String> events = new ArrayList<>();
        for (Intent intent : mBroadcasts) {
            HashMap<?, ?> cause = (HashMap<?, ?>) intent.getSerializableExtra("cause");
            events.add(intent.getStringExtra("event") + (cause.containsKey("error_code") ? " " + cause.get("error_code") : ""));
        }
        return events;
    }

    /**
     * The constructor is called for its effect on the static state the next static calls use. The
     * flow runs on its own thread so this thread stays free for awaitMain. Any exception is
     * recorded as text in mEvents, so it shows in the event assertion.
     */
    private void startFlow(String lastStep) {
        new DeviceInsuranceContext(mApp, "1.0", mListener);
        new Thread(() -> {
            try {
                DeviceInsuranceContext.startMobileDeviceInsuranceFlow();
            } catch (Exception e) {
                mEvents.add(e.toString());
            }
        }).start();
        SnapServer.connectCellular(mApp);
        awaitMain(() -> mEvents.contains(lastStep));
    }

    /**
     * Records the offer choice, checks that the submission was accepted, then waits until a
     * purchase callback has set mPurchase.
     */
    private void purchase(String offerId) {
        DeviceInsuranceContext.UserMadeInsuranceChoice(null, offerId);
        assertTrue(DeviceInsuranceContext.SubmitInsurancePurchase(mPurchaseListener));
        awaitMain(() -> mPurchase != null);
    }

    @Test
    public void flowGoesFromTheCtnCheckThroughTheOffersToThePurchase() throws Exception {
        answer("/suppression", 200, "{\"sessionId\":\"\",\"insuranceAvailable\":true,\"insuranceReason\":\"null\"}");
        answer("/offers", 200, "{\"hasInsurance\":\"false\",\"eligibleInsurance\":\"true\",\"offers\":[{\"offerId\":\"MPP\"},{\"offerId\":\"MI\"}]}");
        answer("/offers/content", 200, "{\"offers\":[{\"offerId\":\"MPP\",\"title\":\"Protection\"}]}");
        answer("/profile", 200, "{\"result\":\"200\",\"message\":\"Order has been placed\"}");

        startFlow("ready");
        // Event order: started, the token with the snap blob, eligible once the offers arrive, and
        // ready after the offer content.
        assertEquals("[started, token csrf-1 {\"response-id\":1,\"status\":1000,\"nonce\":\"\",\"data\":\"blob-1\"}, eligible, ready]",
                mEvents.toString());
        assertEquals("5550100001", DeviceInsuranceContext.getCtn());
        // The suppression call carries the auth answer's token_type and access_token joined by a
        // space.
        assertEquals("Bearer tok-1", request("/suppression").getHeader("Authorization"));
        assertEquals("csrf-1", request("/offers").getHeader("x-csrf-token"));
        // The content request sends back only the offers array from /offers, without the
        // hasInsurance and eligibleInsurance fields.
        assertEquals("{\"offers\":[{\"offerId\":\"MPP\"},{\"offerId\":\"MI\"}]}", request("/offers/content").getBody().readUtf8());
        assertEquals("Protection", DeviceInsuranceContext.getCurrent_offers().getJSONArray("offers").getJSONObject(0).getString("title"));

        purchase("MPP");
        assertEquals("success", mPurchase);
        JSONObject order = new JSONObject(request("/profile").getBody().readUtf8());
        // The order joins the CTN from the auth answer with the offer chosen in purchase.
        assertEquals("5550100001 MPP", order.getString("ctn") + " " + order.getString("offerId"));
        // The usage broadcast is awaited first so the later containsAll sees all the
        // data-collection events. The trailing space in "EVENT_DURATION_AUTH " means its cause
        // holds an error_code whose text is empty.
        awaitMain(() -> broadcastEvents().contains("MDI_EVENT_APP_USAGE"));
        assertTrue(broadcastEvents().containsAll(Arrays.asList("EVENT_DURATION_AUTH ", "EVENT_DURATION_GET_OFFERS_CONTENT",
                "INS_ORDER_STATUS")));
    }

    @Test
    public void suppressionEndsTheFlowAndARefusedOrderIsNotBought() throws Exception {
        // insuranceAvailable false makes the flow end with onSuppressed.
        answer("/suppression", 200, "{\"sessionId\":\"\",\"insuranceAvailable\":false,\"insuranceReason\":\"has plan\"}");
        // A 503 from /profile yields the unfavorable-error callback and an error-code broadcast.
        answer("/profile", 503, "{}");

        startFlow("suppressed");
        // The regex strips the blob JSON from the token event, leaving only the csrf value to
        // compare.
        assertEquals("[started, token csrf-1, suppressed]", mEvents.toString().replaceAll(" \\{.*\\}", ""));
        // Three requests (snap, auth, suppression) prove nothing is fetched after suppression.
        assertEquals(3, mRequests.size());

        purchase("MPP");
        assertEquals("unfavorable error", mPurchase);
        String error = "INS_EROR_CODE " + HttpConstants.MdiError.SET_PROFILE_RESPONSE_ERROR.getErrCode();
        awaitMain(() -> broadcastEvents().contains(error));
    }
}
