/*
 * Binds an array of categories to list rows, one row per element, and decides per row whether the
 * category is done. setProgress swaps in a new array and refreshes the list. All icons and display
 * names come from the Callback, keyed by category name.
 */
package com.minonia.mct.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.ItemCategory;

/**
 * Rows of the transfer progress list: category icon, name, "done/total" and a status icon
 * (transferring, complete, or complete with errors). The host screen supplies icons and names.
 */
public class ContentProgressAdapter extends BaseAdapter {

    public interface Callback {
        int getTransferringIcon();

        int getCompleteIcon();

        int getInProgressIcon(String type);

        int getErrorIcon();

        int getIcon(String type);

        String getDisplayName(String type);
    }

    /**
     * Replaced whole by setProgress; must not be null, since getCount reads its length.
     */
    private ItemCategory[] mCategories;
    private final LayoutInflater mInflater;
    private final Callback mCallback;

    public ContentProgressAdapter(ItemCategory[] categories, Context context, Callback callback) {
        mCategories = categories;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
    }

    public void setProgress(ItemCategory[] categories) {
        mCategories = categories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategories.length;
    }

    @Override
    public ItemCategory getItem(int position) {
        return mCategories[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the array is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given; every view in it is set again below, so no stale
        // content carries over.
        View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.content_progress_row, parent, false);
        ItemCategory category = mCategories[position];
        // Done once every file has completed or failed, and then either some file failed or all
        // bytes arrived. With 10 files, 8 completed and 2 errors is done; 10 completed with 900 of
        // 1000 bytes is not.
        boolean complete = category.getCompletedFiles() + category.getErrorFiles() >= category.getTotalFiles()
                && (category.getErrorFiles() > 0 || category.getCompletedBytes() >= category.getTotalBytes());
        String name = category.getName();

        ((ImageView) row.findViewById(R.id.content_progress_icon)).setImageResource(
                complete ? mCallback.getIcon(name) : mCallback.getInProgressIcon(name));
        ((TextView) row.findViewById(R.id.content_progress_name)).setText(mCallback.getDisplayName(name));
        ((TextView) row.findViewById(R.id.content_progress_count)).setText(
                category.getCompletedFiles() + "/" + category.getTotalFiles());
        // Not done shows the transferring icon; done picks the error icon when any file failed,
        // else the complete one.
        int status = !complete ? mCallback.getTransferringIcon()
                : category.getErrorFiles() > 0 ? mCallback.getErrorIcon() : mCallback.getCompleteIcon();
        ((ImageView) row.findViewById(R.id.content_progress_status)).setImageResource(status);
        return row;
    }
}
