/*
 * Builds the fixed group list of an expandable list once, in the constructor, from an item
 * collection and a settings object, and then serves groups and children to the list by position.
 * Each standard category becomes a group with a single child, and each media type becomes a group
 * with one child per item. The settings become one last group whose children are the non-empty
 * setting kinds. Views are plain TextView headers and CheckedTextView rows, styled from the owning
 * ContentListView, and the checked state lives in the MctSelection children.
 */
package com.minonia.mct.ui.controls.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups of a {@link ContentListView}: one per standard category and media type of an inventory,
 * plus one for the settings, each holding its selectable items, all checked at first.
 */
public class ContentListAdapter extends BaseExpandableListAdapter {

    /**
     * A standard item whose status equals this string gets a disabled group and an unchecked
     * child.
     */
    private static final String PERMISSION_DENIED = "source_perm_denied";
    private static final String SETTINGS_KEY = "settings.sync";

    /** Told when an enabled group is clicked. */
    public interface ICallback {
        void onGroupClicked(ContentListParent parent);
    }

    final ICallback callback;

    private final Context mContext;
    private final ContentListView mContentListView;
    /**
     * Group order is insertion order: standard types, then media types, then settings; positions
     * in this list also serve as group ids.
     */
    private final List<ContentListParent> mItems = new ArrayList<>();

    public ContentListAdapter(Context context, ContentListView contentListView, ItemCollection itemCollection,
                              Settings settings, ICallback callback) {
        mContext = context;
        mContentListView = contentListView;
        this.callback = callback;
        // A null collection leaves out the content groups, but the settings group can still be
        // added.
        if (itemCollection != null) {
            for (String type : itemCollection.getStandardTypes()) {
                Item item = itemCollection.getStandardItem(type);
                ContentListParent parent = addParent(type, item.getCount(), !PERMISSION_DENIED.equals(item.getStatus()));
                // The child reuses the type as both key and label, and it is checked exactly when
                // its group is enabled.
                parent.getChildren().add(selection(type, type, item.getCount(), item.getSizeInBytes(), parent.isEnabled()));
            }
            for (String type : itemCollection.getMediaTypes()) {
                Map<String, Item> items = itemCollection.getMediaItems(type);
                // The group count is the number of media items and every child counts 1, so a type
                // with 5 files shows 5 with five rows beneath.
                ContentListParent parent = addParent(type, items.size(), true);
                for (Item item : items.values()) {
                    parent.getChildren().add(selection(item.getId(), item.getOriginalPath(), 1, item.getSizeInBytes(), true));
                }
            }
        }
        if (settings != null) {
            ContentListParent parent = addParent(SETTINGS_KEY, 0, true);
            // A missing settings part counts as 0 and so adds no child.
            addSetting(parent, "bookmarks", settings.getBookmarks() == null ? 0 : settings.getBookmarks().getBookmarks().size());
            addSetting(parent, "wallpapers", settings.getWallPapers() == null ? 0 : settings.getWallPapers().getWallpapers().size());
            addSetting(parent, "wifis", settings.getWifis() == null ? 0 : settings.getWifis().getWifis().size());
            addSetting(parent, "user_dictionary", settings.getUserDictionary() == null ? 0 : settings.getUserDictionary().getWords().size());
            // The group text becomes the number of non-empty kinds, not their total: 12 bookmarks,
            // no wallpapers, 3 Wi-Fi networks and no words give the text "2".
            parent.setText(String.valueOf(parent.getChildren().size()));
        }
    }

    public List<ContentListParent> getItems() {
        return mItems;
    }

    private ContentListParent addParent(String key, int count, boolean enabled) {
        ContentListParent parent = new ContentListParent(key, key, String.valueOf(count), 0, enabled);
        mItems.add(parent);
        return parent;
    }

    private void addSetting(ContentListParent parent, String key, int count) {
        // Zero or negative counts are skipped, so empty setting kinds never appear as rows.
        if (count > 0) {
            parent.getChildren().add(selection(key, key, count, 0, true));
        }
    }

    private static MctSelection selection(String key, String name, int count, long size, boolean checked) {
        MctSelection selection = new MctSelection(key, name, count, size, MctSelection.SelectionType.PENDING);
        selection.setChecked(checked);
        return selection;
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItems.get(groupPosition).getChildren().size();
    }

    @Override
    public ContentListParent getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public MctSelection getChild(int groupPosition, int childPosition) {
        return mItems.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycles the given view only when it is a TextView; anything else is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        ContentListParent group = getGroup(groupPosition);
        // Header and text are joined by two spaces, so a header X with the text 42 shows X, two
        // spaces, then 42.
        view.setText(group.getHeader() + "  " + group.getText());
        view.setEnabled(group.isEnabled());
        style(view, mContentListView.getGroupHeaderTextColour(), mContentListView.getGroupHeaderTextSize());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView : new CheckedTextView(mContext);
        MctSelection child = getChild(groupPosition, childPosition);
        // A media row shows its original path followed by "(1)".
        view.setText(child.getName() + " (" + child.getCount() + ")");
        view.setChecked(child.isChecked());
        style(view, mContentListView.getGroupDetailTextColour(), mContentListView.getGroupDetailTextSize());
        return view;
    }

    private static void style(TextView view, int colour, float size) {
        // -1 means no colour was configured, so the default colour stays.
        if (colour != -1) {
            view.setTextColor(colour);
        }
        // Sizes are raw pixels; 0 or less keeps the default size.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, including the children of disabled groups.
        return true;
    }
}
