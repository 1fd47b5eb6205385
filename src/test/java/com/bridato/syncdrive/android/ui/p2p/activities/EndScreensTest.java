/*
 * Opens the end-of-transfer screens one by one through a started ScreenTour and checks where each
 * leads. It covers the stopped and completed summaries, the feedback screen with its store link
 * and comment limit, the source's stopped dialog, and the app-shortcut screen. nextScreen turns
 * the tour's next started Intent into a class name so tests can assert both which screen comes
 * next and that nothing else follows.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.ScreenTour;
import com.bridato.syncdrive.android.ui.feedback.InAppFeedbackActivity;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.p2p.containers.ApplicationShortcut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndScreensTest {

    private ScreenTour mTour;

    @Before
    public void setUp() throws Exception {
        mTour = new ScreenTour().bindTransferService().started();
    }

    /**
     * Returns the class name of the next started screen, or null when next(0) yields none; a
     * second call returning null proves a screen was started only once.
     */
    private String nextScreen() throws InterruptedException {
        Intent next = mTour.next(0);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void stoppedSummaryLeadsToTheExitScreenWhoseDoneEndsTheApp() throws Exception {
        // Opened with a stop_summary_type extra so the stopped summary has a case to show.
        Activity summary = mTour.open(new Intent(mTour.app, ClientTransferStoppedSummaryActivity.class)
                .putExtra("stop_summary_type", 205));
        summary.findViewById(R.id.next_btn).performClick();
        Activity exit = mTour.open(mTour.next());
        assertEquals(ClientExitActivity.class, exit.getClass());
        // The summary must finish when it hands over to the exit screen, or it would stay on the
        // back stack.
        assertTrue(summary.isFinishing());

        exit.findViewById(R.id.content_end_button).performClick();
        mTour.idle();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void summaryAsksForFeedbackAndSkipOpensTheExitScreenOnce() throws Exception {
        Activity summary = mTour.open(new Intent(mTour.app, ClientTransferSummaryActivity.class));
        summary.findViewById(R.id.next_btn).performClick();
        // Next on the completed summary must lead to feedback, not straight to exit.
        Intent feedbackIntent = mTour.next();
        assertEquals(InAppFeedbackActivity.class.getName(), feedbackIntent.getComponent().getClassName());
        Activity feedback = mTour.open(feedbackIntent);

        feedback.findViewById(R.id.button_skip).performClick();
        mTour.idle();
        assertEquals(ClientExitActivity.class.getName(), nextScreen());
        // Skip must start the exit screen exactly once; a second start would show here as a class
        // name instead of null.
        assertNull(nextScreen());
    }

    @Test
    public void feedbackYesOpensTheStoreAndNoTakesCommentsOf250Characters() throws Exception {
        // Feedback is opened directly with feedback_type 0 rather than through a summary.
        Activity feedback = mTour.open(new Intent(mTour.app, InAppFeedbackActivity.class).putExtra("feedback_type", 0));
        feedback.findViewById(R.id.button_yes).performClick();
        Intent store = mTour.next(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is checked only for containing the app's package name, whatever store
        // address it uses.
        assertTrue(store.getDataString(), store.getDataString().contains(mTour.app.getPackageName()));

        // A fresh feedback screen is opened because Yes has already sent the first one to the
        // store.
        feedback = mTour.open(new Intent(mTour.app, InAppFeedbackActivity.class).putExtra("feedback_type", 0));
        feedback.findViewById(R.id.button_no).performClick();
        mTour.idle();
        EditText comments = feedback.findViewById(R.id.comments_text);
        // Builds 300 'a' characters by replacing the NUL chars of a new char array; the field
        // keeps only 250, so input beyond the limit is cut rather than rejected.
        comments.setText(new String(new char[300]).replace('\0', 'a'));
        assertEquals(250, comments.getText().length());
    }

    @Test
    public void sourceStoppedScreenEndsTheAppOnOk() throws Exception {
        // Started by action name alone, and the screen shows its message in a dialog rather than
        // in its own layout.
        Activity stopped = mTour.open(new Intent("com.minonia.p2p.ACTION_SERVER_CANCELLED_ACTIVITY"));
        // Must be read right after opening, before any other dialog becomes the latest.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(mTour.describe(stopped), mTour.describe(stopped).contains(mTour.app.getString(R.string.mct_server_transfer_stopped)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mTour.idle();
        assertTrue(stopped.isFinishing());
    }

    @Test
    public void appShortcutScreenPinsThePickedAppsThenShowsTheSummary() throws Exception {
        ApplicationShortcut maps = new ApplicationShortcut("com.example.maps", "Maps", null);
        maps.setChecked(true);
        ApplicationShortcut game = new ApplicationShortcut("com.example.game", "Game", null);
        // Replaces the restore manager's static shortcut list: Maps is checked and Game is not, so
        // the screen lists both but only Maps should be pinned.
        ReflectionHelpers.setStaticField(RestoreManager.class, "appShortcuts", new ArrayList<>(Arrays.asList(maps, game)));
        Activity shortcuts = mTour.open(new Intent(mTour.app, ClientAppShortcutActivity.class));
        String texts = mTour.describe(shortcuts);
        assertTrue(texts, texts.contains("Maps") && texts.contains("Game"));

        shortcuts.findViewById(R.id.next_btn).performClick();
        List<ShortcutInfo> pinned = mTour.app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Exactly one pin shows that unchecked apps are skipped.
        assertEquals(1, pinned.size());
        assertEquals("Maps", pinned.get(0).getShortLabel().toString());
        assertEquals(ClientTransferSummaryActivity.class.getName(), nextScreen());
        // The static list is cleared so later tests start without these shortcuts.
        ReflectionHelpers.setStaticField(RestoreManager.class, "appShortcuts", null);
    }
}
