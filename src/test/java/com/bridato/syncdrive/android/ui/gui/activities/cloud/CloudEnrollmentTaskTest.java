/*
 * Runs CloudEnrollmentTask and CloudEnrollmentFlow against a MockWebServer whose dispatcher is a
 * SnapServer, which answers scripted paths and keeps every request it receives. The task test
 * checks that the provision check leaves plans and enrollment data in CloudUtils' static state.
 * The flow test walks the plans sheet on a plain themed activity, from plan details to the agree
 * button, and then inspects the order request the server got. The servers are started and the
 * shared plans cleared before each test, and both servers are shut down afterwards.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import static com.minonia.android.SnapServer.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bridato.syncdrive.android.ui.offers.CloudEnrollmentFlow;
import com.minonia.android.SnapServer;

import java.net.InetAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import minonia.com.mdilib.R;

/**
 * The cloud enrollment task and the cloud-plan flow against a local enrollment/SNAP server on the
 * port its settings name.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudEnrollmentTaskTest {

    /**
     * A 404 whose body carries code 1001, success false, an MSISDN and an auth token; with this
     * answer the code goes on to ask for plans for 5550100.
     */
    private static final String TOKENS = "{\"code\":1001,\"success\":false,\"body\":{\"msisdn\":\"5550100\",\"auth_token\":\"atp-1\"}}";
    /**
     * One carrier with a planSelectionTitle attribute and a single default feature, FC50. The
     * title and the feature code are the values the assertions look for.
     */
    private static final String PLANS = "{\"success\":true,\"body\":{\"carrier\":{"
            + "\"carrierName\":\"C\",\"attributes\":[{\"name\":\"planSelectionTitle\",\"value\":\"Pick a plan\","
            + "\"locale\":\"en\"}],\"features\":[{\"isDefault\":true,\"featureCode\":\"FC50\",\"charge\":2.99,"
            + "\"quota\":50,\"chargeFrequency\":\"monthly\",\"isContactsOnly\":false,\"featureAttributes\":[]}]}}}";

    private final Context mApp = RuntimeEnvironment.getApplication();
    private SnapServer mSnap;
    private MockWebServer mServer;

    @Before
    public void setUp() throws Exception {
        mSnap = new SnapServer();
        mServer = new MockWebServer();
        mServer.setDispatcher(mSnap);
        // The port is read from the production ATP URL resource, so the server listens where the
        // settings point; only the host is fixed to loopback.
        mServer.start(InetAddress.getByName("127.0.0.1"), new URI(mApp.getString(R.string.cloud_atp_url_production)).getPort());
        // answer calls chain, and each maps a path to a status and a body.
        mSnap.answer("/tokens", 404, TOKENS).answer("/carrier-account-profile/msisdn/5550100", 200, PLANS);
        // Plans are static in CloudUtils, so they are cleared to make the getPlans wait below
        // depend on this run's answer.
        CloudUtils.setPlans(null);
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
        // SnapServer runs a server of its own, which is shut down separately from mServer.
        mSnap.server.shutdown();
    }

    @Test
    public void provisionCheckPublishesThePlansThroughCloudUtils() {
        CloudEnrollmentTask task = new CloudEnrollmentTask(mApp);
        task.execute();
        // A cellular connection is reported only after execute. awaitMain then waits until
        // CloudUtils holds plans.
        SnapServer.connectCellular(mApp);
        awaitMain(() -> CloudUtils.getPlans() != null);

        // Both provisioning and plan availability must be true, although the token answer was a
        // 404.
        assertTrue(task.isProvisionSuccessful() && task.isPlansAvailable());
        assertEquals("Pick a plan", CloudUtils.getPlans().getBody().getCarrier().getPlanSelectionTitle());
        assertEquals("5550100", CloudUtils.getCloudEnrollmentData().getMsisdn());
        // The first request the server saw went to /snap, ahead of the token and plan lookups
        // answered above.
        assertEquals("/snap", mSnap.requests.get(0).getPath());
    }

    /** From the flow's entry: plans sheet, details and back, review, order placed on the server. */
    @Test
    public void flowOrdersTheChosenPlanOnTheServer() {
        // Adds an answer for the order POST to the same MSISDN that the token answer named.
        mSnap.answer("/tokens", 404, TOKENS).answer("/account/msisdn/5550100", 200, "{\"code\":0,\"success\":true}");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the uncreated activity, before setup() runs, because a theme applied
        // after creation would not reach views that are already inflated.
        controller.get().setTheme(com.bridato.syncdrive.android.ui.R.style.MctAppTheme);
        AppCompatActivity activity = controller.setup().get();
        CloudEnrollmentFlow flow = CloudEnrollmentFlow.getCloudEnrollmentFlowContext(activity, "session-1");
        flow.initProvisionCheck();
        SnapServer.connectCellular(mApp);
        awaitMain(flow::isShowCloudEnrollment);
        AtomicBoolean enrolled = new AtomicBoolean();
        // The returned true means the offer is going to be shown. The callback records success
        // only; cancellation is ignored.
        assertTrue(flow.ShowCloudOffersPlanAfterDelay(new CloudEnrollmentFlow.NotifyCloudStatus() {
            @Override
            public void notifyCloudStatusCancelled() {
            }

            @Override
            public void notifyCloudStatusSuccess() {
                enrolled.set(true);
            }
        }));
        // Waits until the plans sheet has been added as a fragment; it is the first fragment.
        awaitMain(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        RecyclerView plans = sheet.findViewById(R.id.plansRecyclerView);
        // Measured and laid out by hand, so that the RecyclerView has created its child cards
        // before getChildAt(0) is used.
        plans.measure(0, 0);
        plans.layout(0, 0, 1000, 1000);
        // Opens the plan details and goes back, picks the first card, continues to the review and
        // agrees. Each click is looked up in the page the sheet currently shows.
        click(sheet, R.id.planSelectionSubTitle2);
        click(sheet, R.id.backButton_Textview);
        plans.getChildAt(0).findViewById(R.id.card_view).performClick();
        click(sheet, R.id.continueButton);
        click(sheet, R.id.cloudAgreeButton);
        awaitMain(enrolled::get);

        List<RecordedRequest> requests = mSnap.requests;
        // The order is the last request the server recorded, and its body must name the only
        // feature, FC50.
        RecordedRequest order = requests.get(requests.size() - 1);
        assertEquals("POST /account/msisdn/5550100", order.getMethod() + " " + order.getPath());
        assertTrue(order.getBody().readUtf8().contains("FC50"));
    }

    /**
     * Looks the id up only in the view switcher's current page, since other pages may hold views
     * with the same id. The always-true awaitMain then lets the main thread run what the click
     * posted.
     */
    private static void click(Dialog sheet, int id) {
        View shown = ((android.widget.ViewAnimator) sheet.findViewById(R.id.viewSwitcher)).getCurrentView();
        shown.findViewById(id).performClick();
        awaitMain(() -> true);
    }
}
