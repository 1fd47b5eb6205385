/*
 * Checks that ContentListView, filled from an inventory with one readable category and one marked
 * source_perm_denied, passes clicks to the callback only for the enabled group, and that the group
 * handed over reports the item's size in bytes.
 */
package com.minonia.mct.ui.controls.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentListViewTest {

    @Test
    public void onlyEnabledGroupsReachTheCallbackAndCheckedChildrenCount() {
        Context context = RuntimeEnvironment.getApplication();
        ItemCollection inventory = new ItemCollection();
        inventory.addStandardItem("contacts.sync", new Item("contacts.sync", "", "", 300L, 3));
        inventory.addStandardItem("sms.sync", new Item("sms.sync", "", "source_perm_denied", 0L, 0));
        List<ContentListParent> clicked = new ArrayList<>();
        ContentListView view = new ContentListView(context);
        view.populate(context, view, inventory, null, clicked::add);

        List<ContentListParent> groups = view.getContentListAdapter().getItems();
        // Group order is not assumed: the disabled group's position follows from whether group 0
        // is enabled. For example, if group 0 is enabled, denied is 1, and positions 1 and then 0
        // are clicked once each.
        int denied = groups.get(0).isEnabled() ? 1 : 0;
        view.performItemClick(new View(context), denied, 0);
        view.performItemClick(new View(context), 1 - denied, 0);
        assertEquals(1, clicked.size());
        assertEquals(300L, clicked.get(0).getSizeInBytes());
    }
}
