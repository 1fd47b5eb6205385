/*
 * Checks that ContentProgressAdapter renders one row per ItemCategory given to setProgress, with a
 * display name, a done/total count and status and content icons taken from the callback. The
 * callback returns a different drawable for each kind of icon, and drawable reads back which
 * resource an ImageView was created from, so each assertion shows which case the adapter chose for
 * the row.
 */
package com.minonia.mct.ui.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.ItemCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ContentProgressAdapterTest {

    /**
     * Display names drop ".sync", so "photos.sync" shows as "photos". Every category gets the same
     * in-progress icon and the same category icon.
     */
    private final ContentProgressAdapter.Callback mCallback = new ContentProgressAdapter.Callback() {
        public int getTransferringIcon() { return R.drawable.progress_smaller_icon; }
        public int getCompleteIcon() { return R.drawable.complete_check; }
        public int getInProgressIcon(String type) { return R.drawable.checkmark_green_success; }
        public int getErrorIcon() { return R.drawable.incomplete_warning; }
        public int getIcon(String type) { return R.drawable.alert; }
        public String getDisplayName(String type) { return type.replace(".sync", ""); }
    };

    /**
     * Uses Robolectric's shadow to recover the resource id the drawable was loaded from, because
     * the drawable itself carries no id to compare.
     */
    private int drawable(View row, int id) {
        return Shadows.shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowNameCountAndStatusOfEachCategory() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with no categories; getCount then counts the four passed to setProgress.
        ContentProgressAdapter adapter = new ContentProgressAdapter(new ItemCategory[0], activity, mCallback);
        // Photos is partly done and contacts fully done, while videos and music each include one
        // failed item; only their byte totals differ.
        adapter.setProgress(new ItemCategory[] {
                new ItemCategory("photos.sync", 10, 4, 0, 1000, 400),
                new ItemCategory("contacts.sync", 5, 5, 0, 50, 50),
                new ItemCategory("videos.sync", 3, 2, 1, 300, 300),
                new ItemCategory("music.sync", 3, 2, 1, 300, 200)});
        assertEquals(4, adapter.getCount());
        FrameLayout parent = new FrameLayout(activity);

        View photos = adapter.getView(0, null, parent);
        assertEquals("photos", ((TextView) photos.findViewById(R.id.content_progress_name)).getText().toString());
        assertEquals("4/10", ((TextView) photos.findViewById(R.id.content_progress_count)).getText().toString());
        assertEquals(R.drawable.progress_smaller_icon, drawable(photos, R.id.content_progress_status));
        // An unfinished row takes its content icon from getInProgressIcon, while the finished
        // contacts row below falls back to getIcon.
        assertEquals(R.drawable.checkmark_green_success, drawable(photos, R.id.content_progress_icon));

        View contacts = adapter.getView(1, null, parent);
        assertEquals(R.drawable.complete_check, drawable(contacts, R.id.content_progress_status));
        assertEquals(R.drawable.alert, drawable(contacts, R.id.content_progress_icon));

        View videos = adapter.getView(2, null, parent);
        assertEquals(R.drawable.incomplete_warning, drawable(videos, R.id.content_progress_status));
        // The failed file's bytes never arrive; the row still ends, with the error mark.
        assertEquals(R.drawable.incomplete_warning, drawable(adapter.getView(3, null, parent), R.id.content_progress_status));
    }
}
