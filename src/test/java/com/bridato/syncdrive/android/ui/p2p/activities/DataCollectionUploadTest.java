/*
 * Drives the feedback screens and a small local transfer, then checks what reaches a MockWebServer
 * started on the host and port of the mct_data_collector_send_data address. setUp must start that
 * server before any test posts, and tearDown stops both it and the tour's transfer service.
 * giveFeedbackAndLeave walks the feedback and exit screens, and sent reads one recorded request.
 * One test expects feedback and transfer events in the posts, and the other checks that a refused
 * post is sent again and then drained from the collector.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.minonia.android.instrumentation.DataCollectorImplementation;
import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.TableProvider;
import com.minonia.mct.sdk.content.transfer.utilities.ServiceWrapper;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The feedback and the transfer's data collection reach the data-collection server that
 * mct_data_collector_send_data names.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionUploadTest {

    private static final String KEY = "1234560000000000";
    private static final String COMMENT = "Moving 3 contacts took no time, thanks!";
    private final MockWebServer mServer = new MockWebServer();
    private ScreenTour mTour;

    @Before
    public void setUp() throws Exception {
        // The tour is started with its transfer service bound, so each test begins from a running
        // app.
        mTour = new ScreenTour().bindTransferService().started();
        // The server must listen exactly where the app's resource points, so the host and port are
        // taken from the parsed resource URL rather than chosen freely.
        HttpUrl url = HttpUrl.get(mTour.app.getString(R.string.mct_data_collector_send_data));
        ((QueueDispatcher) mServer.getDispatcher()).setFailFast(new MockResponse());
        // Binding to the resource's host and port means the app's unchanged upload code hits this
        // mock; a port already in use would make start throw here.
        mServer.start(InetAddress.getByName(url.host()), url.port());
    }

    @After
    public void tearDown() throws Exception {
        // Stopped before the mock shuts down so the service's server does not outlive the test.
        mTour.service.stopServer();
        mServer.shutdown();
    }

    /**
     * Returns the request path and UTF-8 body joined by a space, or an empty string after ten
     * seconds without a request, so a missing post shows up as a failed contains check.
     */
    private String sent() throws InterruptedException {
        RecordedRequest request = mServer.takeRequest(10, TimeUnit.SECONDS);
        return request == null ? "" : request.getPath() + " " + request.getBody().readUtf8();
    }

    /** Answers No on the feedback screen, submits the comment and taps OK on the exit screen. */
    private void giveFeedbackAndLeave(Activity feedback) throws Exception {
        // Each click is followed by idle so the screen's posted work runs before the next view is
        // looked up or the next screen is taken.
        feedback.findViewById(R.id.button_no).performClick();
        mTour.idle();
        ((EditText) feedback.findViewById(R.id.comments_text)).setText(COMMENT);
        feedback.findViewById(R.id.button_submit).performClick();
        mTour.idle();
        // Waits for the exit screen the submit leads to, opens it and taps its end button, which
        // ends the flow that triggers the upload.
        mTour.open(mTour.next(ClientExitActivity.class)).findViewById(R.id.content_end_button).performClick();
    }

    @Test
    public void feedbackCommentAndTransferValuesArePostedToTheServer() throws Exception {
        // Registers a call-log table with one row, so the source inventory has content to offer.
        TableProvider.setUp(CallLog.AUTHORITY);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 1L, "number", "+15550101", "date", 1000L, "duration", 4L, "type", 1L, "new", 0L);
        // A second stub on the same app plays the source phone.
        TransferServiceRemoteInterface source = new ServiceWrapper(mTour.app).getStub();
        Mct.getInstance().extractInventory(new File(mTour.app.getCacheDir(), "source").getPath(), true, false, false, null, TransferServiceTest.NO_PROGRESS);
        // The pairing string below is built from getServerPort, so it uses whatever port the
        // started server reports.
        source.startServer(0, false);
        source.setEncryptionKey(KEY);
        try {
            Activity selection = mTour.open(new Intent(mTour.app, ClientDynamicInventorySelectionActivity.class)
                    .putExtra(MCTQRCodeScanning.EXTRA_PAIRING_DATA, "127.0.0.1:" + source.getServerPort() + ";;;" + KEY));
            ListView list = selection.findViewById(R.id.list);
            // Waits until the inventory list holds at least one row, meaning the source answered,
            // before tapping next.
            mTour.await(() -> list.getCount() >= 1);
            selection.findViewById(R.id.next_btn).performClick();
            mTour.open(mTour.next(ClientInProgressActivity.class));
            mTour.open(mTour.next(ClientTransferSummaryActivity.class)).findViewById(R.id.next_btn).performClick();
            giveFeedbackAndLeave(mTour.open(mTour.next(InAppFeedbackActivity.class)));

            // Two posts are expected, the feedback and the transfer data, in no fixed order, so
            // both bodies are joined before the checks.
            String sent = sent() + sent();
            assertTrue(sent, sent.contains("/dc/send [{\"name\":\"MCTUserFeedback\"") && sent.contains(COMMENT)
                    && sent.contains("\"transfer_status\":\"completed\"") && sent.contains("\"name\":\"transfer_failures\""));
        } finally {
            // Runs even when an assertion fails, so the source server never stays up for the next
            // test.
            source.stopServer();
        }
    }

    @Test
    public void eventsTheServerRefusedAreKeptForTheNextSend() throws Exception {
        // Only the first post gets a 500; once the queue is empty the fail-fast default answers
        // every later request.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        giveFeedbackAndLeave(mTour.open(new Intent(mTour.app, InAppFeedbackActivity.class).putExtra("feedback_type", 0)));
        // The first post carries the comment and is refused.
        assertTrue(sent().contains(COMMENT));
        // The comment arrives a second time, so the refused event was kept and sent again.
        assertTrue(sent().contains(COMMENT));

        // The collector is reached through the app's private fields, as nothing public exposes its
        // pending events.
        DataCollectorImplementation kept = ReflectionHelpers.getField(
                ReflectionHelpers.getField(mTour.app.getSyncDrive(), "mInstrumentationManager"), "mInstrumentation");
        // After the resend is accepted by the default response, the kept events must drain to
        // empty.
        mTour.await(() -> kept.getEvents().isEmpty());
    }
}
