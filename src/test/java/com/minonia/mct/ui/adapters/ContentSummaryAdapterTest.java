/*
 * Checks the groups that ContentSummaryAdapter builds for an expandable list, one per category,
 * each with a status icon. The category also given in the last constructor map shows the error
 * icon, with the callback's deny message as its only child. A fully transferred category shows its
 * count and the complete icon and has no children. One with failed items lists each failed file's
 * name as a child. The test then drives restore progress and a category's restore status and reads
 * the header state reported through updateHeader.
 */
package com.minonia.mct.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.factory.impl.FileFactoryImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ContentSummaryAdapterTest {

    /**
     * A one-element array, so the anonymous callback can record the last value passed to
     * updateHeader for the assertions.
     */
    private final boolean[] mHeaderComplete = new boolean[1];

    private final ContentSummaryAdapter.Callback mCallback = new ContentSummaryAdapter.Callback() {
        public int getTransferringIcon(String catName) { return R.drawable.progress_smaller_icon; }
        public int getCompleteIcon() { return R.drawable.complete_check; }
        public int getErrorIcon() { return R.drawable.incomplete_warning; }
        public String getDenyMessage(String catName) { return "no access to " + catName; }
        public int getCatIcon(String catName, boolean isChild) { return R.drawable.alert; }
        public String getDisplayName(String catName) { return catName; }
        public void updateHeader(boolean isComplete) { mHeaderComplete[0] = isComplete; }
    };

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int status(View row) {
        // Reads the resource id the status drawable was created from, through Robolectric's
        // shadow.
        return Shadows.shadowOf(((ImageView) row.findViewById(R.id.summary_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void groupsShowTransferredDeniedAndFailedCategoriesAndRestoreProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ItemCategory calls = new ItemCategory("calllogs.sync", 4, 0, 4, 0, 0);
        List<ItemCategory> items = Arrays.asList(calls,
                new ItemCategory("contacts.sync", 3, 3, 0, 30, 30),
                new ItemCategory("photos.sync", 2, 1, 1, 200, 100));
        // Only photos has a failed item; the file name in its path is what the child row shows.
        Map<String, List<Item>> failed = Collections.singletonMap("photos.sync",
                Collections.singletonList(new Item("7", "/sdcard/DCIM/beach.jpg", "failed", 100, 1)));
        ContentSummaryAdapter adapter = new ContentSummaryAdapter(activity, items, failed, mCallback,
                new FileFactoryImpl(), false, Collections.singletonMap("calllogs.sync", calls));
        FrameLayout parent = new FrameLayout(activity);

        // Group 0 is calllogs, the category also passed in the final map, so it shows as denied
        // rather than transferred.
        View denied = adapter.getGroupView(0, false, null, parent);
        assertEquals(R.drawable.incomplete_warning, status(denied));
        assertEquals("no access to calllogs.sync", adapter.getChild(0, 0));

        View contacts = adapter.getGroupView(1, false, null, parent);
        assertEquals("3/3", text(contacts, R.id.summary_detail));
        assertEquals(R.drawable.complete_check, status(contacts));
        assertEquals(0, adapter.getChildrenCount(1));

        assertEquals(R.drawable.incomplete_warning, status(adapter.getGroupView(2, false, null, parent)));
        // The child text is only the file name, "beach.jpg", taken from the full path of the
        // failed Item.
        assertEquals("beach.jpg", text(adapter.getChildView(2, 0, true, null, parent), R.id.summary_child_text));

        // Restore progress on contacts turns its status back to transferring and reports the
        // header as not complete. Setting its restore status to "complete" turns both back.
        adapter.setRestoreProgress(100, 40, "contacts.sync");
        assertEquals(false, mHeaderComplete[0]);
        assertEquals(R.drawable.progress_smaller_icon, status(adapter.getGroupView(1, false, null, parent)));
        adapter.setCategoryRestoreStatus("contacts.sync", "complete");
        assertEquals(true, mHeaderComplete[0]);
        assertEquals(R.drawable.complete_check, status(adapter.getGroupView(1, false, null, parent)));
    }
}
