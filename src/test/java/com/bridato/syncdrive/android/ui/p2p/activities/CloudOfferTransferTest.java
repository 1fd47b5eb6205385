/*
 * Sets up each test with the tour from TransferScreensTest, an enrollment mock on the production
 * URL's port and a source service serving an extracted inventory under KEY.
 * transferAfterCloudCheck pairs through relay and releases the hold once a predicate on the
 * progress screen is true. The first test then picks a plan on the sheet and checks the order the
 * server got. The second expects no sheet when the tokens answer reports a provisioned account.
 * Both tests require the transfer to reach the summary screen.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.CloudUtils;
import com.minonia.android.SnapServer;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.Mct;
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
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cloud-plan offer on the new phone's progress screen, with a local enrollment/SNAP server at
 * the settings' address and a second transfer service on 127.0.0.1 playing the old phone. The Wi-Fi
 * between the phones is a relay that the test holds until the provision check has answered, so
 * that progress comes after it, as in a transfer of some length.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudOfferTransferTest {

    /**
     * A 16-character key, set on the source service and appended to the pairing data, so both ends
     * use the same one.
     */
    private static final String KEY = "1234560000000000";
    /**
     * Code 1001 and success false, carrying MSISDN 5550100, which the plans and order paths below
     * use.
     */
    private static final String NOT_PROVISIONED = "{\"code\":1001,\"success\":false,\"body\":{\"msisdn\":\"5550100\",\"auth_token\":\"atp-1\"}}";
    /**
     * A success answer with tokens. With it the progress screen records PCE_eligible_ctn=false,
     * and no plans path is answered.
     */
    private static final String PROVISIONED = "{\"code\":0,\"success\":true,\"body\":{\"lcid\":\"l\",\"location.uri\":\"u\","
            + "\"refresh_token\":\"r\",\"access_token\":\"a\"}}";
    /**
     * Two features, FC50 (the default) and FC1000, each with a uiname shown on its card. The test
     * picks the second card, so the order must name FC1000.
     */
    private static final String PLANS = "{\"success\":true,\"body\":{\"carrier\":{\"carrierName\":\"C\",\"attributes\":[],\"features\":["
            + "{\"isDefault\":true,\"featureCode\":\"FC50\",\"charge\":2.99,\"quota\":50,\"chargeFrequency\":\"monthly\","
            + "\"isContactsOnly\":false,\"featureAttributes\":[{\"name\":\"uiname\",\"value\":\"50 GB\",\"locale\":\"en\"}]},"
            + "{\"isDefault\":false,\"featureCode\":\"FC1000\",\"charge\":9.99,\"quota\":1000,\"chargeFrequency\":\"monthly\","
            + "\"isContactsOnly\":false,\"featureAttributes\":[{\"name\":\"uiname\",\"value\":\"1 TB\",\"locale\":\"en\"}]}]}}}";

    private ScreenTour mTour;
    private SnapServer mSnap;
    private MockWebServer mEnrollment;
    private TransferServiceRemoteInterface mSource;
    private ServerSocket mRelay;
    /**
     * volatile because the pipe threads read it while the test thread sets and clears it.
     */
    private volatile boolean mHeld;

    @Before
    public void setUp() throws Exception {
        // The shared tour is already started and has a photo and a call ready to transfer.
        mTour = TransferScreensTest.startedWithAPhotoAndACall();
        mSnap = new SnapServer();
        mEnrollment = new MockWebServer();
        mEnrollment.setDispatcher(mSnap);
        mEnrollment.start(InetAddress.getByName("127.0.0.1"), new URI(mTour.app.getString(R.string.cloud_atp_url_production)).getPort());
        // a new transfer session (and so a new cloud flow) for each test
        DataCollectorHandler.setApplicationTransferSessionID(null);
        // Plans are static, so they are cleared to make the first test's wait on getPlans see this
        // run's answer.
        CloudUtils.setPlans(null);
        // getStub gives the remote interface through which the source service is filled, started
        // and keyed.
        mSource = new ServiceWrapper(mTour.app).getStub();
        // Extracts the inventory into a "source" folder in the cache, with no progress reporting,
        // so the source has content to offer.
        Mct.getInstance().extractInventory(new File(mTour.app.getCacheDir(), "source").getPath(), true, false, false, null, TransferServiceTest.NO_PROGRESS);
        // The port the source ends up on is read back with getServerPort when the pairing data is
        // built.
        mSource.startServer(0, false);
        mSource.setEncryptionKey(KEY);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the relay socket makes its accept loop throw and so ends that thread.
        mRelay.close();
        mSource.stopServer();
        mTour.service.stopServer();
        mEnrollment.shutdown();
        mSnap.server.shutdown();
    }

    @Test
    public void plansSheetShowsOverTheTransferAndOrdersThePickedPlan() throws Exception {
        // The tokens answer says not provisioned, the plans answer lists two features, and the
        // order endpoint accepts.
        mSnap.answer("/tokens", 404, NOT_PROVISIONED).answer("/carrier-account-profile/msisdn/5550100", 200, PLANS)
                .answer("/account/msisdn/5550100", 200, "{\"code\":0,\"success\":true}");
        // The relay is released as soon as plans are in CloudUtils.
        Activity progress = transferAfterCloudCheck(screen -> CloudUtils.getPlans() != null);
        FragmentManager fragments = ((AppCompatActivity) progress).getSupportFragmentManager();
        mTour.await(() -> !fragments.getFragments().isEmpty());
        Dialog sheet = ((DialogFragment) fragments.getFragments().get(0)).getDialog();
        // Measured and laid out by hand, so that both cards exist as children before they are
        // counted and clicked.
        RecyclerView plans = sheet.findViewById(R.id.plansRecyclerView);
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 1000);
        String texts = mTour.describe(progress);
        // Both plan names must appear on screen and exactly two cards must be bound.
        assertTrue(texts, texts.contains("50 GB") && texts.contains("1 TB") && plans.getChildCount() == 2);

        // Picks the second card, FC1000, then continues to the review and agrees.
        plans.getChildAt(1).findViewById(R.id.card_view).performClick();
        click(sheet, R.id.continueButton);
        click(sheet, R.id.cloudAgreeButton);
        List<RecordedRequest> requests = mSnap.requests;
        // The order is posted asynchronously, so the wait is for the last recorded path to start
        // with /account/.
        mTour.await(() -> requests.get(requests.size() - 1).getPath().startsWith("/account/"));
        RecordedRequest order = requests.get(requests.size() - 1);
        assertEquals("POST /account/msisdn/5550100", order.getMethod() + " " + order.getPath());
        assertTrue(order.getBody().readUtf8().contains("FC1000"));
        // Both the offers page and the review page must be recorded in the progress screen's own
        // data collection.
        assertTrue(collection(progress).getPceDataCollection().getPcePages().getPages().keySet().containsAll(List.of("CLOUD_OFFERS", "CLOUD_REVIEW")));
        // The transfer must still reach the summary screen after the order.
        assertNotNull(mTour.next(ClientTransferSummaryActivity.class));
    }

    @Test
    public void alreadyProvisionedShowsNoSheet() throws Exception {
        // Only /tokens is answered, with a provisioned account; no plans path is set.
        mSnap.answer("/tokens", 200, PROVISIONED);
        // The relay is released once the progress screen has recorded PCE_eligible_ctn=false.
        Activity progress = transferAfterCloudCheck(screen -> collection(screen).getPceDataCollection().getPceNpValues()
                .getValues().stream().anyMatch(value -> "PCE_eligible_ctn=false".equals(value.getData().get("name") + "=" + value.getData().get("value"))));
        assertNotNull(mTour.next(ClientTransferSummaryActivity.class));
        // Gives any delayed sheet two seconds and a looper idle to appear, then asserts that no
        // fragment was added.
        Thread.sleep(2000);
        mTour.idle();
        assertTrue(((AppCompatActivity) progress).getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * Picks the source's content and opens the progress screen; the link to the source is held
     * until the cloud check has answered.
     */
    private Activity transferAfterCloudCheck(Predicate<Activity> answered) throws Exception {
        // The pairing data points at the relay's port, not the source's, with empty middle fields
        // and KEY last.
        Activity selection = mTour.open(new Intent(mTour.app, ClientDynamicInventorySelectionActivity.class)
                .putExtra(MCTQRCodeScanning.EXTRA_PAIRING_DATA, "127.0.0.1:" + relay(mSource.getServerPort()) + ";;;" + KEY));
        ListView list = selection.findViewById(R.id.list);
        // Waits for the list to show at least two entries from the source before pressing Next.
        mTour.await(() -> list.getCount() >= 2);
        selection.findViewById(R.id.next_btn).performClick();
        Intent next = mTour.next(ClientInProgressActivity.class);
        // Set before the progress screen opens, so its first exchange with the source is already
        // held.
        mHeld = true;
        Activity progress = mTour.open(next);
        // Cellular is reported only once the progress screen is open.
        SnapServer.connectCellular(mTour.app);
        mTour.await(() -> answered.test(progress));
        mHeld = false;
        return progress;
    }

    /** The Wi-Fi between the phones: a relay to the source's port that passes nothing while held. */
    private int relay(int port) throws IOException {
        // The relay binds a free loopback port with a backlog of 50. Its loop accepts connections
        // until the socket is closed.
        mRelay = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                while (true) {
                    // Each accepted connection gets its own socket to the source and one pipe
                    // thread per direction.
                    Socket target = mRelay.accept();
                    Socket source = new Socket("127.0.0.1", port);
                    pipe(target, source);
                    pipe(source, target);
                }
            } catch (IOException closed) {
                // the test ended
            }
        }).start();
        // Returns the relay's own port for the pairing data.
        return mRelay.getLocalPort();
    }

    private void pipe(Socket from, Socket to) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                // read returns -1 at end of stream, which ends the loop. A blocking read into a
                // non-empty buffer never returns 0.
                for (int read; (read = from.getInputStream().read(buffer)) > 0; ) {
                    // A chunk that has already been read waits here while the hold is on, so
                    // holding delays delivery without losing data.
                    while (mHeld) {
                        Thread.sleep(20);
                    }
                    to.getOutputStream().write(buffer, 0, read);
                }
                // Half-closes the other socket, so its reader sees end of stream while the reverse
                // pipe can still run.
                to.shutdownOutput();
            } catch (IOException | InterruptedException closed) {
                // the other side closed
            }
        }).start();
    }

    /**
     * Reads the progress screen's private mDataCollectionWrapper field by reflection.
     */
    private static DataCollectionWrapper collection(Activity progress) {
        return ReflectionHelpers.getField(progress, "mDataCollectionWrapper");
    }

    /**
     * Clicks in the view switcher's current page, then idles the tour so that what the click
     * posted runs.
     */
    private void click(Dialog sheet, int id) {
        ((ViewAnimator) sheet.findViewById(R.id.viewSwitcher)).getCurrentView().findViewById(id).performClick();
        mTour.idle();
    }
}
