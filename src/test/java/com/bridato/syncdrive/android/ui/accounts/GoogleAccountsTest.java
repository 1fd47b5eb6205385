package com.bridato.syncdrive.android.ui.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bridato.syncdrive.android.ui.gui.activities.IGoogleAccountsTransfer;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * GoogleAccounts relays a peer on its local socket to Google's direct transfer and tells the
 * activity how that ended.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAccountsTest {

    public static class TransferActivity extends Activity implements IGoogleAccountsTransfer {
        /**
         * A list rather than a flag, so the assertions also catch a second or unexpected callback;
         * CopyOnWriteArrayList lets the polling loop read it while another thread may append.
         */
        final List<String> mOutcomes = new CopyOnWriteArrayList<>();

        @Override
        public void onGoogleAccountTransferFailure() {
            mOutcomes.add("failure");
        }

        @Override
        public void onGoogleAccountTransferSuccessful() {
            mOutcomes.add("success");
        }
    }

    /**
     * Gives up after 10 seconds without throwing, leaving the assertion to report an empty list.
     * Each round idles the main looper so that posted callbacks run, then sleeps 10 ms.
     */
    private static void awaitOutcome(TransferActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.mOutcomes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void peerOnLocalSocketReachesGooglesPartAndGetsItsAnswer() throws Exception {
        TransferActivity activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
        new GoogleAccounts().openSocketConnection(activity);
        Socket peer = null;
        // The listener starts asynchronously, so a refused connection is retried every 20 ms. The
        // ConnectException is rethrown once i passes 200, that is on the 202nd refusal, after
        // about 4 seconds of sleeps.
        for (int i = 0; peer == null; i++) {
            try {
                peer = new Socket(InetAddress.getByName("127.0.0.1"), 8080);
            } catch (ConnectException e) {
                if (i > 200) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
        awaitOutcome(activity);
        peer.close();
        // Without Google Play services the d2d service answers an error: no account is moved.
        assertEquals(List.of("failure"), activity.mOutcomes);
    }

    @Test
    public void localPortTakenReportsFailure() throws Exception {
        try (ServerSocket taken = new ServerSocket(8080, 1, InetAddress.getByName("127.0.0.1"))) {
            TransferActivity activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
            new GoogleAccounts().openSocketConnection(activity);
            awaitOutcome(activity);
            assertEquals(List.of("failure"), activity.mOutcomes);
        }
    }
}
