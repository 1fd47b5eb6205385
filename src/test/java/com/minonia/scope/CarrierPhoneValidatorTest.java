/*
 * Robolectric tests that drive CarrierPhoneValidator against a MockWebServer and drive
 * OkhttpClient directly. The validator tests start the server on the fixed port the scope base URL
 * setting names, queue canned replies in order, and read what each request carried. Every listener
 * callback appends to mResults, and awaitResult waits for the first entry while idling the main
 * looper. A test that validates more than once must clear mResults in between, because awaitResult
 * always returns element 0.
 */
package com.minonia.scope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.minonia.httpnetworkutil.BaseHttpClient;
import com.minonia.httpnetworkutil.OkhttpClient;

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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CarrierPhoneValidatorTest {

    // The port of the scope_baseUrl setting
    private static final int PORT = 38641;

    private final MockWebServer mServer = new MockWebServer();
    /**
     * Holds Booleans from the validator listener, and Strings or Integers from the HTTP listener.
     */
    private final List<Object> mResults = new ArrayList<Object>();
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    /**
     * Polls at most 500 times at 20 ms, roughly 10 seconds. If nothing arrives, get(0) throws
     * IndexOutOfBoundsException and the test fails.
     */
    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && mResults.isEmpty(); i++) {
            Thread.sleep(20);
            // Idling runs the work queued on Robolectric's main looper, which would not run on its
            // own while the test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mResults.get(0);
    }

    /**
     * Builds a new validator on each call. checkValidity only starts the check, so the answer is
     * awaited through the listener and cast back to Boolean.
     */
    private boolean validate(String msisdn) throws InterruptedException {
        new CarrierPhoneValidator(new CarrierPhoneValidator.ValidatorResponseListener() {
            @Override
            public void onCTNValidationResponse(boolean isValid) {
                mResults.add(isValid);
            }
        }, mContext, msisdn).checkValidity();
        return (Boolean) awaitResult();
    }

    @Test
    public void scopeServerRefusingTheNumberMakesItInvalid() throws Exception {
        mServer.enqueue(new MockResponse().setBody("<retrievescoperesponse><responseheader "
                + "scopeUri=\"urn:scope:NotAllowed\"/></retrievescoperesponse>"));
        mServer.start(InetAddress.getByName("127.0.0.1"), PORT);

        // A scopeUri of urn:scope:NotAllowed makes the number invalid.
        assertFalse(validate("+15551234567"));
        RecordedRequest request = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/gateway/rest/retrievescope", request.getPath());
        // The leading "+1" is dropped, so "+15551234567" is sent as msisdn 5551234567 in the
        // POSTed XML.
        assertTrue(request.getBody().readUtf8().contains("<ui type=\"msisdn\">5551234567</ui>"));
    }

    @Test
    public void serverErrorsAndAnUnreachableServerLeaveTheNumberValid() throws Exception {
        // The first validation gets this 500 and the second gets the Allowed reply. Both must
        // report valid.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        mServer.enqueue(new MockResponse().setBody("<retrievescoperesponse><responseheader "
                + "scopeUri=\"urn:scope:Allowed\"/></retrievescoperesponse>"));
        mServer.start(InetAddress.getByName("127.0.0.1"), PORT);
        assertTrue(validate("5551234567"));
        mResults.clear();
        assertTrue(validate("5551234567"));
        mResults.clear();

        // With the server shut down the connection fails, and the number is still reported valid.
        mServer.shutdown();
        assertTrue(validate("5551234567"));
    }

    @Test
    public void postWithAnotherContentTypeSendsAnEmptyBody() throws Exception {
        mServer.enqueue(new MockResponse().setResponseCode(202).setBody("queued"));
        // Port 0 lets the system pick a free port.
        mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        OkhttpClient client = new OkhttpClient();
        client.setUrl(mServer.url("/upload").toString());
        client.setRequestType("POST");
        client.setContentType("application/xml");
        // The test expects this body not to be sent: with content type application/xml the
        // recorded request body has size 0.
        client.setBody("<ignored/>");
        client.setListener(new BaseHttpClient.NetworkResponseListener() {
            @Override
            public void onResponse(JSONObject response, double latency) {
            }

            @Override
            public void onResponse(String response, double latency) {
                mResults.add(response);
            }

            @Override
            public void onErrorResponse(int sCode, String description, double latency) {
                mResults.add(sCode);
            }

            @Override
            public void onErrorResponse(String description) {
                mResults.add(description);
            }
        });
        client.execute();

        // A 202 counts as success, and its body comes back through onResponse(String).
        assertEquals("queued", awaitResult());
        assertEquals(0, mServer.takeRequest(5, TimeUnit.SECONDS).getBodySize());
    }
}
