/*
 * Plays both phones in one process: the app first acts as the old phone showing its pairing code,
 * then binds a second transfer service and acts as the new phone typing that code. setUp fills the
 * old phone with one call, 40 photo files and a launcher app, which make up the inventory the new
 * phone lists. pair runs both intro flows and returns the selection screen, and the tests go from
 * there to a full transfer, a stopped transfer or a rejected key. mSource keeps the first service
 * so tearDown stops the old phone's server.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;
import com.minonia.mct.sdk.TableProvider;
import com.minonia.mct.sdk.content.transfer.utilities.TransferServiceRemoteInterface;
import com.minonia.mct.sdk.pairing.qr.QRCode;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both phones from their intro screens, each with a transfer service of its own, in one process:
 * the old phone shows its pairing code, the new phone's user types it and picks the content.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPhonesTest {

    private ScreenTour mTour;
    private TransferServiceRemoteInterface mSource;
    private Activity mPairing;

    @Before
    public void setUp() throws Exception {
        mTour = new ScreenTour().bindTransferService().started();
        // Kept in its own field because pair binds a second service through the tour, and tearDown
        // must stop this first one.
        mSource = mTour.service;
        TableProvider.setUp(CallLog.AUTHORITY, "sms", "mms", MediaStore.AUTHORITY);
        TableProvider.put(CallLog.Calls.CONTENT_URI, "_id", 1L, "number", "+15550101", "date", 1000L, "duration", 4L, "type", 1L, "new", 0L);
        // Forty photos of 256 KiB each, about 10 MiB in all, so the transfer runs long enough to
        // be watched and stopped.
        for (int i = 0; i < 40; i++) {
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg");
            FileUtils.writeByteArrayToFile(photo, new byte[256 * 1024]);
            TableProvider.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo.getPath());
        }
        // an app of the old phone that the new phone lacks
        ResolveInfo notes = new ResolveInfo();
        // Set up as a launcher entry so it is listed as an app of the old phone and offered as a
        // shortcut on the new one.
        notes.nonLocalizedLabel = "Notes";
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.name = "com.example.notes.Main";
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "com.example.notes";
        // Tying the entry to the MAIN and LAUNCHER intent is what makes it show up among the
        // launcher apps.
        shadowOf(mTour.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
    }

    @After
    public void tearDown() throws Exception {
        mSource.stopServer();
    }

    /** The old phone scans and shows its code; the new phone, on its own service, types it (with another key if given). */
    private Activity pair(String otherKey) throws Exception {
        // Old phone first: its server must be up and its code shown before the new phone can type
        // anything.
        Activity intro = mTour.open(new Intent(mTour.app, MobileContentTransferIntro.class));
        intro.findViewById(R.id.button_from).performClick();
        mPairing = mTour.open(mTour.next());
        final TextView code = mPairing.findViewById(R.id.qrCodeText);
        mTour.await(() -> !new QRCode(code.getText().toString()).getEncryptionKey().isEmpty());
        // The port comes from the source service itself rather than from the code text.
        String port = ":" + mSource.getServerPort();
        // A given key replaces the shown one, so a pairing attempt can be made with a key the
        // source did not issue.
        String key = otherKey != null ? otherKey : new QRCode(code.getText().toString()).getEncryptionKey();

        // Binds the new phone's own service before its intro opens, so the two sides do not share
        // one service.
        mTour.bindTransferService();
        intro = mTour.open(new Intent(mTour.app, MobileContentTransferIntro.class));
        intro.findViewById(R.id.button_to).performClick();
        Activity scanning = mTour.open(mTour.next(MCTQRCodeScanning.class));
        ((EditText) scanning.findViewById(R.id.comments_text)).setText("127.0.0.1" + port + ";;;" + key);
        // Submitting the typed pairing text must lead straight to the selection screen, which is
        // what the caller receives.
        scanning.findViewById(R.id.button_submit).performClick();
        return mTour.open(mTour.next(ClientDynamicInventorySelectionActivity.class));
    }

    @Test
    public void wholeTransferEndsOnBothPhones() throws Exception {
        Activity selection = pair(null);
        final ListView list = selection.findViewById(R.id.list);
        // Waits until the inventory has arrived before reading its rows.
        mTour.await(() -> list.getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i).toString());
        }
        // Rows are sorted so the pattern can list them alphabetically whatever order the screen
        // uses.
        Collections.sort(rows);
        // each kind once: SMS, MMS and their attachments as Messages, no row for the contacts that cannot move
        assertTrue(rows.toString(), rows.toString().matches("\\[App shortcuts \\(1\\), Call logs \\(1\\), Contacts \\(0\\), "
                + "Messages \\(0\\), Photos \\(40\\), Settings \\(\\d\\)\\]"));
        // Starts the transfer of every listed kind.
        selection.findViewById(R.id.next_btn).performClick();

        mTour.open(mTour.next(ClientInProgressActivity.class));
        // After the progress screen the new phone offers the old phone's missing apps, so Notes
        // must be listed.
        Activity shortcuts = mTour.open(mTour.next(ClientAppShortcutActivity.class));
        assertTrue(mTour.describe(shortcuts), mTour.describe(shortcuts).contains("Notes"));
        shortcuts.findViewById(R.id.next_btn).performClick();
        mTour.open(mTour.next(ClientTransferSummaryActivity.class)).findViewById(R.id.next_btn).performClick();
        Activity feedback = mTour.open(mTour.next(InAppFeedbackActivity.class));
        // Taps by button text, as the tour finds the control showing that string.
        mTour.tap(feedback, R.string.mct_feedback_no);
        mTour.tap(feedback, R.string.mct_feedback_submit);
        Activity exit = mTour.open(mTour.next(ClientExitActivity.class));
        mTour.tap(exit, android.R.string.ok);

        // the old phone's app still runs: only the new phone's exited
        ReflectionHelpers.<ApiConfigManager>getField(mPairing, "mApiConfigManager").setApplicationState(ApplicationState.RUNNING);
        // The old phone's next screen is its end screen, started by action name, not the new
        // phone's exit screen.
        Intent end = mTour.next(ClientExitActivity.class);
        assertEquals("com.minonia.p2p.ACTION_SERVER_END_ACTIVITY", end.getAction());
        Activity sourceEnd = mTour.open(end);
        // The old phone's end screen must show the transfer-complete message.
        assertTrue(mTour.describe(sourceEnd), mTour.describe(sourceEnd).contains(mTour.app.getString(R.string.mct_client_server_complete_message)));
    }

    @Test
    public void stopEndsBothPhonesOnTheirStoppedScreens() throws Exception {
        Activity selection = pair(null);
        final ListView list = selection.findViewById(R.id.list);
        mTour.await(() -> list.getCount() > 0);
        selection.findViewById(R.id.next_btn).performClick();
        Activity progress = mTour.open(mTour.next(ClientInProgressActivity.class));
        // The stop control opens a confirmation; only the second tap on the stop-transfer text
        // stops the transfer.
        progress.findViewById(R.id.overAllProgressStop).performClick();
        mTour.tap(progress, R.string.button_stop_transfer);

        // The new phone moves to feedback after the stop, the screen showing the submit button.
        Activity feedback = mTour.open(mTour.next(InAppFeedbackActivity.class));
        assertTrue(mTour.describe(feedback), mTour.describe(feedback).contains(mTour.app.getString(R.string.mct_feedback_submit)));
        // The old phone's side shows its stopped screen for the same stop.
        Activity stopped = mTour.open(mTour.next(ServerTransferStoppedActivity.class));
        assertTrue(mTour.describe(stopped), mTour.describe(stopped).contains(mTour.app.getString(R.string.mct_server_transfer_stopped)));
    }

    @Test
    public void wrongKeyIsToldOnTheSelectionScreen() throws Exception {
        // A key other than the one the old phone shows must lead to the invalid-pairing message on
        // the selection screen, not to a transfer.
        Activity selection = pair("0000000000000000");
        mTour.await(() -> mTour.describe(selection).contains(mTour.app.getString(R.string.mct_pairing_data_invalid)));
    }
}
