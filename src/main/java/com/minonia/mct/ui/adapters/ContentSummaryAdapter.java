/*
 * Shows one expandable group per category of the list given at construction. Children are computed
 * on demand from the denied categories, the failed items, the settings text and the music flag.
 * Restore progress is kept per category. Each update recomputes whether every tracked category
 * reached 100 and passes that to Callback.updateHeader. A group row shows, in order of precedence,
 * the denied state, the restore percentage while below 100, or the file counts with an error or
 * complete icon.
 */
package com.minonia.mct.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.factory.FileFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summary list after a transfer. One group per category with its icon, name, "done/total" (or the
 * restore progress while it restores) and a status icon; the children explain the group: the
 * permission-denied message, the failed files, the transferred settings, the music subscription
 * note.
 */
public class ContentSummaryAdapter extends BaseExpandableListAdapter {

    public interface Callback {
        int getTransferringIcon(String catName);

        int getCompleteIcon();

        int getErrorIcon();

        String getDenyMessage(String catName);

        int getCatIcon(String catName, boolean isChild);

        String getDisplayName(String catName);

        void updateHeader(boolean isComplete);
    }

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final List<ItemCategory> mItems;
    private final Map<String, List<Item>> mFailedItems;
    private final Callback mCallback;
    private final FileFactory mFileFactory;
    /**
     * A key's presence marks a category as denied; the value is never read.
     */
    private final Map<String, ItemCategory> mDeniedCategories;
    /**
     * Percent per category id; an absent key means no restore is tracked for that category.
     */
    private final Map<String, Integer> mRestoreProgress = new HashMap<>();
    private boolean mMusicSubscriptionAvailable = false;
    private String mWhiteLabelSettings;

    public ContentSummaryAdapter(Context context, List<ItemCategory> items, Map<String, List<Item>> failedItems,
            Callback callback, FileFactory fileFactory, boolean isStandAlone,
            Map<String, ItemCategory> deniedCategories) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        // Null failed items or denied categories become empty maps, so later lookups need no null
        // checks.
        mFailedItems = failedItems != null ? failedItems : new HashMap<String, List<Item>>();
        mCallback = callback;
        mFileFactory = fileFactory;
        mDeniedCategories = deniedCategories != null ? deniedCategories : new HashMap<String, ItemCategory>();
    }

    public void setMusicSubscriptionAvailable(boolean available) {
        mMusicSubscriptionAvailable = available;
    }

    /**
     * Lines naming the settings that were transferred, shown under the settings category.
     */
    public void setWhiteLableSettings(String settings) {
        mWhiteLabelSettings = settings;
    }

    /**
     * Restore progress of one category; below 100 the category shows as restoring.
     */
    public void setRestoreProgress(int downloadProgressPercent, int restoreProgressPercent, String categoryId) {
        // Only the restore percentage is stored; the header is refreshed on every call.
        mRestoreProgress.put(categoryId, restoreProgressPercent);
        mCallback.updateHeader(isRestoreComplete());
    }

    /**
     * A status of "complete" ends the category's restore; "NA" (no value) forgets it; any other
     * value means it is still restoring.
     */
    public void setCategoryRestoreStatus(String categoryId, String status) {
        // "complete" or "COMPLETE" stores 100, "failed" stores 0 and keeps the category restoring,
        // and "NA" drops the entry.
        if ("NA".equals(status)) {
            mRestoreProgress.remove(categoryId);
        } else {
            mRestoreProgress.put(categoryId, "complete".equalsIgnoreCase(status) ? 100 : 0);
        }
        mCallback.updateHeader(isRestoreComplete());
    }

    /**
     * True when no tracked value is below 100, including when nothing is tracked.
     */
    private boolean isRestoreComplete() {
        for (Integer percent : mRestoreProgress.values()) {
            if (percent < 100) {
                return false;
            }
        }
        return true;
    }

    /**
     * Built fresh on each call, so counts and children follow the current state. A denied category
     * gets only its deny message. Otherwise the failed files come first, then the settings text,
     * then the music note.
     */
    private List<String> getChildTexts(String catName) {
        List<String> texts = new ArrayList<>();
        if (mDeniedCategories.containsKey(catName)) {
            texts.add(mCallback.getDenyMessage(catName));
            return texts;
        }
        List<Item> failed = mFailedItems.get(catName);
        if (failed != null) {
            for (Item item : failed) {
                // A failed item shows the file name of its original path, or its id when it has
                // none.
                texts.add(item.getOriginalPath() != null
                        ? mFileFactory.newFile(item.getOriginalPath()).getName() : item.getId());
            }
        }
        // Shown only under the category named settings.sync and only when the text is non-empty;
        // surrounding whitespace is trimmed.
        if ("settings.sync".equals(catName) && mWhiteLabelSettings != null && !mWhiteLabelSettings.isEmpty()) {
            texts.add(mWhiteLabelSettings.trim());
        }
        if ("music.sync".equals(catName) && mMusicSubscriptionAvailable) {
            texts.add(mContext.getString(R.string.mct_summary_music_subscription_message));
        }
        return texts;
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Recomputes the children, so this count and getChild agree only while the state is
        // unchanged between the two calls.
        return getChildTexts(mItems.get(groupPosition).getName()).size();
    }

    @Override
    public ItemCategory getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getChildTexts(mItems.get(groupPosition).getName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, hence hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.content_summary_group, parent, false);
        ItemCategory category = mItems.get(groupPosition);
        String name = category.getName();
        // Looked up by category name, so a restore update shows only when its categoryId equals
        // the name.
        Integer restore = mRestoreProgress.get(name);
        boolean denied = mDeniedCategories.containsKey(name);

        ((ImageView) row.findViewById(R.id.summary_icon)).setImageResource(mCallback.getCatIcon(name, false));
        ((TextView) row.findViewById(R.id.summary_name)).setText(mCallback.getDisplayName(name));
        TextView detail = (TextView) row.findViewById(R.id.summary_detail);
        int status;
        // Denied wins over everything else and shows the error icon; the empty text clears
        // whatever a recycled row held.
        if (denied) {
            detail.setText("");
            status = mCallback.getErrorIcon();
        } else if (restore != null && restore < 100) {
            // Below 100 the row shows the percentage and the category's transferring icon; 100 or
            // more falls through to the counts.
            detail.setText(mContext.getString(R.string.mct_summary_restore_progress, restore));
            status = mCallback.getTransferringIcon(name);
        } else {
            detail.setText(category.getCompletedFiles() + "/" + category.getTotalFiles());
            // Any entry in the failed items, even an empty list, selects the error icon, as do
            // error files counted on the category.
            status = category.getErrorFiles() > 0 || mFailedItems.containsKey(name)
                    ? mCallback.getErrorIcon() : mCallback.getCompleteIcon();
        }
        ((ImageView) row.findViewById(R.id.summary_status)).setImageResource(status);
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.content_summary_child, parent, false);
        // Child rows use the category's icon in its child form and the text from getChild,
        // recomputed here.
        String catName = mItems.get(groupPosition).getName();
        ((ImageView) row.findViewById(R.id.summary_child_icon)).setImageResource(mCallback.getCatIcon(catName, true));
        ((TextView) row.findViewById(R.id.summary_child_text)).setText(getChild(groupPosition, childPosition));
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are information only and cannot be selected.
        return false;
    }
}
