/*
 * Exercises DialogFactory.createAlertDialog and AlertDialogUtil.showMCTAlert on a live
 * WarningActivity host. Each test reads the message text and button labels from the shown dialog,
 * then clicks a button. Every button shares one listener, which logs the "which" code of the
 * button that fired.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.util.dialog.AlertDialogUtil;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    /**
     * DialogFactory gets a LogImpl and null for its second argument.
     */
    private final DialogFactory mDialogFactory = new DialogFactory(new LogImpl(), null);
    private final List<Integer> mClicks = new ArrayList<>();
    /**
     * The same listener is given to every button, so the assertions tell buttons apart only by the
     * DialogInterface constant passed as which.
     */
    private final DialogInterface.OnClickListener mListener = (dialog, which) -> mClicks.add(which);

    /**
     * Each call builds a fresh, fully set-up WarningActivity whose only role is to host the
     * dialogs.
     */
    private android.app.Activity activity() {
        return Robolectric.buildActivity(WarningActivity.class).setup().get();
    }

    @Test
    public void alertDialogShowsItsTextsAndButtonsAndCallsTheListener() {
        android.app.Activity activity = activity();
        // "Stop" is the positive label and "Continue" the negative, and both buttons use
        // mListener.
        CustomAlertDialog dialog = mDialogFactory.createAlertDialog(new DialogDetails(activity,
                DialogDetails.MessageType.WARNING, "Stop transfer?", "Content already sent stays.",
                "Stop", mListener, "Continue", mListener));
        dialog.show();

        assertEquals("Content already sent stays.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Stop", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Continue", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog hands button clicks to the listener through a message on the main looper, so
        // the looper is idled before mClicks is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) mClicks.get(0));
    }

    @Test
    public void mctAlertShowsOnlyTheButtonsThatHaveAListener() {
        android.app.Activity activity = activity();
        // Cancel is given a null listener. No dialog reference is kept here, so it is taken from
        // ShadowDialog below as an AppCompat AlertDialog.
        AlertDialogUtil.showMCTAlert(DialogDetails.MessageType.ERROR, mDialogFactory, activity,
                "No Wi-Fi", "Connect to Wi-Fi.", "OK", mListener, "Cancel", null, null, false);

        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connect to Wi-Fi.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A button whose listener is null is hidden (GONE), not merely disabled.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) mClicks.get(0));
    }
}
