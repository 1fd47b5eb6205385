/*
 * Expandable list that reads its group text colours and sizes from XML attributes and lets a group
 * react to clicks only if that group is enabled. populate installs a ContentListAdapter, and both
 * the click listener and getContentListAdapter cast the installed adapter back to that type, so
 * populate must run before any group is clicked. Other code reads the stored colours and sizes
 * through the getters.
 */
package com.minonia.mct.ui.controls.content;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;

public final class ContentListView extends ExpandableListView {

    private Drawable placeHolder;

    /**
     * These stay -1 when the view is built without attributes. Field initializers run before the
     * constructor body, so they never overwrite values set by applyAttributes.
     */
    private int groupHeaderTextColour = -1;
    private int groupDetailTextColour = -1;

    private float groupHeaderTextSize = -1f;
    private float groupDetailTextSize = -1f;

    public ContentListView(Context context) {
        super(context);
        setStyle(context, null);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStyle(context, attrs);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStyle(context, attrs);
    }

    /**
     * Every constructor calls this after the superclass setup.
     */
    void setStyle(Context context, AttributeSet attrs) {
        setGroupIndicator(placeHolder);
        setOnGroupClickListener(new OnGroupClickListener() {

            // Returning true marks the click as handled, so a disabled group neither notifies the
            // callback nor expands. An enabled group returns false, and the list expands or
            // collapses it as usual.
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
                // check to see if the parent is selectable
                boolean enabled = getContentListAdapter().getItems().get(groupPosition).isEnabled();

                // if we are selectable notify the callback
                if (enabled) {
                    getContentListAdapter().callback.onGroupClicked(getContentListAdapter().getItems().get(groupPosition));
                }

                // true - should suppress Android expansion logic
                return !enabled;
            }
        });
        applyAttributes(context, attrs);
    }

    void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContentListView);
            groupHeaderTextColour = typedArray.getColor(R.styleable.ContentListView_groupHeaderTextColour, -1);
            groupDetailTextColour = typedArray.getColor(R.styleable.ContentListView_groupDetailTextColour, -1);

            // Sizes fall back to 20 and 12 when the attribute is missing. getDimension returns
            // pixels, and these defaults are taken as pixels too.
            groupHeaderTextSize = typedArray.getDimension(R.styleable.ContentListView_groupHeaderTextSize, 20);
            groupDetailTextSize = typedArray.getDimension(R.styleable.ContentListView_groupDetailTextSize, 12);

        }
    }

    public void populate(Context aContext, final ContentListView contentListView, final ItemCollection itemCollection,  Settings settings, ContentListAdapter.ICallback callback) {
        setAdapter(new ContentListAdapter(aContext, contentListView, itemCollection, settings, callback));
    }

    /**
     * Returns null before populate has set an adapter. Any other adapter type makes the cast
     * throw.
     */
    public ContentListAdapter getContentListAdapter() {
        return (ContentListAdapter) getExpandableListAdapter();
    }

    public int getGroupHeaderTextColour() {
        return groupHeaderTextColour;
    }

    public int getGroupDetailTextColour() {
        return groupDetailTextColour;
    }

    public float getGroupHeaderTextSize() {
        return groupHeaderTextSize;
    }

    public float getGroupDetailTextSize() {
        return groupDetailTextSize;
    }
}
