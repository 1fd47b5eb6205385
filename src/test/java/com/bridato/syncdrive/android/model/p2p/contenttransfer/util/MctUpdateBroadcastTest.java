/*
 * Checks both forms of MctUpdateBroadcast.broadcastUpdate through the intents Robolectric records
 * on the application. The full form takes a status, a RestoreDetails snapshot, a category and a
 * message; the short form takes only a status. RestoreDetails is a dynamic proxy that answers
 * getCategory("contacts.sync") with one ItemCategory and every other call with null.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MctUpdateBroadcastTest {

    @Test
    public void sendsTheStatusAndTheProgressOfTheNamedCategory() {
        Application app = RuntimeEnvironment.getApplication();
        // Of these values, the assertions read back 4 as completed files and 512L as completed
        // bytes; the rest are not checked.
        ItemCategory contacts = new ItemCategory("contacts.sync", 10, 4, 0, 2048L, 512L);
        // The restore screen's snapshot holds just the current category.
        RestoreDetails details = (RestoreDetails) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RestoreDetails.class},
                (proxy, method, args) -> "getCategory".equals(method.getName())
                        && "contacts.sync".equals(args[0]) ? contacts : null);

        // The full form is sent with status 11, then the short form with status 12.
        MctUpdateBroadcast.broadcastUpdate(app, 11, details, "contacts.sync", "Transfer In Progress");
        MctUpdateBroadcast.broadcastUpdate(app, 12);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The two sends are the last two recorded intents, in that order, so broadcasts sent
        // earlier in the test do not matter.
        Intent progress = sent.get(sent.size() - 2);
        assertEquals(MctUpdateBroadcast.ACTION_MCT_UPDATE, progress.getAction());
        assertEquals(11, progress.getIntExtra(MctUpdateBroadcast.EXTRA_STATUS, 0));
        assertEquals("contacts.sync", progress.getStringExtra(MctUpdateBroadcast.EXTRA_CATEGORY));
        assertEquals("Transfer In Progress", progress.getStringExtra(MctUpdateBroadcast.EXTRA_MESSAGE));
        assertEquals(4, progress.getIntExtra(MctUpdateBroadcast.EXTRA_COMPLETED_FILES, 0));
        assertEquals(512L, progress.getLongExtra(MctUpdateBroadcast.EXTRA_COMPLETED_BYTES, 0L));
        Intent complete = sent.get(sent.size() - 1);
        assertEquals(12, complete.getIntExtra(MctUpdateBroadcast.EXTRA_STATUS, 0));
        // The short form carries no totals, so EXTRA_TOTAL_FILES is absent rather than zero.
        assertFalse(complete.hasExtra(MctUpdateBroadcast.EXTRA_TOTAL_FILES));
    }
}
