/*
 * Checks WarningActivity in two ways. First as WarningFactory starts it with a plain message
 * string, then as started directly with resource-id extras TITLE, HEAD and BODY. The texts are
 * read from the activity title and from its head and body views.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.LogImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WarningActivityTest {

    /**
     * Builds and fully sets up WarningActivity with the given intent as its starting intent.
     */
    private WarningActivity start(Intent intent) {
        return Robolectric.buildActivity(WarningActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void warningFactoryOpensTheWarningWithItsMessage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // showWarning only starts an activity. Robolectric records that start without launching
        // anything, so the test takes the intent from the caller's shadow and starts the activity
        // itself.
        new WarningFactory(new LogImpl()).showWarning(caller, "Disk full");

        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        WarningActivity warning = start(started);

        // With only a message, the title is the text "Warning", the head view is hidden and the
        // message fills the body.
        assertEquals("Warning", warning.getTitle().toString());
        assertEquals("Disk full", text(warning, R.id.warning_body));
        assertEquals(View.GONE, warning.findViewById(R.id.warning_head).getVisibility());
        // OK closes the warning by finishing the activity.
        warning.findViewById(R.id.warning_ok).performClick();
        assertTrue(warning.isFinishing());
    }

    @Test
    public void resourceExtrasGiveTitleHeadAndBody() {
        Intent intent = new Intent();
        // The extras are string resource ids (ints), not texts, and the activity resolves them.
        // The expected values therefore come from getString on the same ids.
        intent.putExtra("TITLE", R.string.warning);
        intent.putExtra("HEAD", R.string.warning_list_fail_head);
        intent.putExtra("BODY", R.string.warning_list_fail_body);
        WarningActivity warning = start(intent);

        assertEquals(warning.getString(R.string.warning), warning.getTitle().toString());
        assertEquals(warning.getString(R.string.warning_list_fail_head), text(warning, R.id.warning_head));
        assertEquals(warning.getString(R.string.warning_list_fail_body), text(warning, R.id.warning_body));
    }
}
