/*
 * Runs EnrollmentSdk's provision check, plan retrieval and enrollment against a fresh SnapServer
 * for each test. The SNAP URL points at /snap, and the endpoint configuration points at /,
 * /tokens, /account/ and /profile/. Each test first queues the server's answers. It then calls the
 * SDK through a callback that writes mResult, and pumps the main looper until that is set.
 * Requests are checked by their arrival index in mServer.requests. On a fresh server, index 0 is
 * the /snap token fetch and index 1 is the /tokens call that follows it.
 */
package com.minonia.android.enrollment.att;

import static com.minonia.android.SnapServer.awaitMain;
import static com.minonia.android.SnapServer.connectCellular;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.minonia.android.SnapServer;
import com.minonia.android.auth.att.AuthenticationError;
import com.minonia.android.auth.att.coroutines.CoroutineContextProvider;
import com.minonia.android.authentication.att.network.model.PaiAccessToken;
import com.minonia.android.enrollment.att.models.Plans;
import com.minonia.android.enrollment.att.network.EnrollPlanCallback;
import com.minonia.android.enrollment.att.network.ProvisionCheckCallback;
import com.minonia.android.enrollment.att.network.RetrievePlansCallback;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Provision check, plans and enrollment of EnrollmentSdk against a local enrollment/SNAP server.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentSdkTest {

    /**
     * A 404 body whose msisdn and auth_token the SDK reports as "needed 5550100 SNAP token=atp-1".
     */
    private static final String NEEDS_PROVISIONING =
            "{\"code\":1001,\"success\":false,\"body\":{\"msisdn\":\"5550100\",\"auth_token\":\"atp-1\"}}";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private SnapServer mServer;
    private EnrollmentSdk mSdk;
    /**
     * Volatile because SDK callbacks may set it off the test thread while awaitMain polls.
     */
    private volatile String mResult;

    @Before
    public void setUp() throws Exception {
        mServer = new SnapServer();
        AttEnrollmentConfiguration configuration = new AttEnrollmentConfiguration("tenant", "HANDSET", "maker/model",
                "", "halo-app", "DV", "app", "snap-app", false, mServer.url("/snap"), "agent", "MT");
        AttEndpointsConfiguration endpoints = new AttEndpointsConfiguration() {
            public String getAtpUrl() { return mServer.url("/"); }
            public String getApiTokensUrl() { return mServer.url("/tokens"); }
            public String getApiAccountUrl() { return mServer.url("/account/"); }
            public String getApiCarrierAccountProfileUrl() { return mServer.url("/profile/"); }
        };
        mSdk = new EnrollmentSdk(configuration, endpoints, mContext, new Gson(), new CoroutineContextProvider(),
                SnapServer.log(), () -> null);
    }

    @After
    public void tearDown() throws Exception {
        // setUp makes a new server for every test, so each one is shut down here.
        mServer.server.shutdown();
    }

    private String provisionCheck() {
        // Reset first, because awaitMain returns as soon as mResult is non-null.
        mResult = null;
        mSdk.provisionCheck(new ProvisionCheckCallback() {
            public void onFailure(long code) { mResult = "failure " + code; }
            public void onAuthenticationFailure(AuthenticationError error) { mResult = "auth " + error.getCode(); }
            public void onProvisionNotNeeded(PaiAccessToken token) { mResult = "not needed " + token.getAccessToken().getAccessToken(); }
            public void onProvisionNeeded(String msisdn, String authHeaderValue) { mResult = "needed " + msisdn + " " + authHeaderValue; }
        });
        // The SNAP fetch waits for a cellular network, so it has to be granted after
        // provisionCheck starts.
        connectCellular(mContext);
        awaitMain(() -> mResult != null);
        return mResult;
    }

    @Test
    public void provisionCheckSendsTheSnapTokenAndReportsTheServersAnswer() throws Exception {
        mServer.answer("/tokens", 200, "{\"code\":0,\"success\":true,\"body\":{\"lcid\":\"l\",\"location.uri\":\"u\","
                + "\"refresh_token\":\"r\",\"access_token\":\"pai-1\"}}");
        assertEquals("not needed pai-1", provisionCheck());
        // Index 1 because index 0 is the /snap request that produced the token.
        RecordedRequest tokens = mServer.requests.get(1);
        assertEquals("POST /tokens", tokens.getMethod() + " " + tokens.getPath());
        // The /tokens body is the raw SNAP token. It is snap-1 because this is the server's first
        // /snap answer.
        assertEquals("snap-1", tokens.getBody().readUtf8());

        // The second check gets snap-2 from /snap and then this 404, which leads to
        // onProvisionNeeded.
        mServer.answer("/tokens", 404, NEEDS_PROVISIONING);
        assertEquals("needed 5550100 SNAP token=atp-1", provisionCheck());

        // A 500 carrying code 7 is reported through onFailure with code 1009.
        mServer.answer("/tokens", 500, "{\"code\":7,\"success\":false}");
        assertEquals("failure 1009", provisionCheck());

        // With /snap returning status 1001, the check ends in onAuthenticationFailure with code
        // 101.
        mServer.snapStatus = 1001;
        assertEquals("auth 101", provisionCheck());
    }

    @Test
    public void retrievePlansRenewsAnExpiredSnapToken() throws Exception {
        // The two /profile answers are consumed in order: the first request gets 401 with code
        // 6002, and the retry gets the plan body.
        mServer.answer("/tokens", 404, NEEDS_PROVISIONING)
                .answer("/profile/msisdn/5550100", 401, "{\"code\":6002,\"success\":false}")
                .answer("/profile/msisdn/5550100", 200, "{\"success\":true,\"body\":{\"carrier\":{\"carrierName\":\"C\","
                        + "\"attributes\":[{\"name\":\"planSelectionTitle\",\"value\":\"Pick a plan\",\"locale\":\"en\"}],"
                        + "\"features\":[{\"isDefault\":true,\"featureCode\":\"FC50\",\"charge\":2.99,\"quota\":50,"
                        + "\"chargeFrequency\":\"monthly\",\"isContactsOnly\":false,"
                        + "\"featureAttributes\":[{\"name\":\"uiname\",\"value\":\"50 GB\",\"locale\":\"en\"}]}]}}}");
        // Provision check ends in "needed", and afterwards plan requests carry "SNAP token=atp-1",
        // as request 2 shows.
        provisionCheck();

        mResult = null;
        mSdk.retrieveAvailablePlans("5550100", new RetrievePlansCallback() {
            public void onPlansRetrieved(Plans plans) {
                mResult = plans.getBody().getCarrier().getPlanSelectionTitle() + " / "
                        + plans.getBody().getCarrier().getFeatures().get(0).getUiName();
            }
            public void onFailure(long code) { mResult = "failure " + code; }
            public void onAuthenticationFailure(AuthenticationError error) { mResult = "auth " + error.getCode(); }
        });
        // Granted again because renewing the token goes back to /snap over cellular.
        connectCellular(mContext);
        awaitMain(() -> mResult != null);
        assertEquals("Pick a plan / 50 GB", mResult);
        // Arrival order: 0 is /snap (snap-1), 1 is /tokens, 2 is /profile with atp-1 (answered
        // 401), 3 is /snap again (snap-2), and 4 is the /profile retry carrying "SNAP
        // token=snap-2".
        assertEquals("SNAP token=atp-1", mServer.requests.get(2).getHeader("Authorization"));
        assertEquals("/snap", mServer.requests.get(3).getPath());
        assertEquals("SNAP token=snap-2", mServer.requests.get(4).getHeader("Authorization"));
    }

    @Test
    public void enrollPlanPostsTheChosenPlan() throws Exception {
        mServer.answer("/tokens", 404, NEEDS_PROVISIONING).answer("/account/msisdn/5550100", 200, "{\"code\":0,\"success\":true}");
        provisionCheck();

        mResult = null;
        mSdk.enrollPlan("5550100", "FC50", new EnrollPlanCallback() {
            public void onSuccess() { mResult = "enrolled"; }
            public void onFailure(long code) { mResult = "failure " + code; }
        });
        // No cellular step here: the /account POST arrives at index 2, straight after the
        // provision check's two requests.
        awaitMain(() -> mResult != null);
        assertEquals("enrolled", mResult);
        RecordedRequest enroll = mServer.requests.get(2);
        assertEquals("POST /account/msisdn/5550100", enroll.getMethod() + " " + enroll.getPath());
        // The body is compared as an exact string, so the key order msisdn then featureCode
        // matters.
        assertEquals("{\"msisdn\":\"5550100\",\"featureCode\":\"FC50\"}", enroll.getBody().readUtf8());
    }
}
