/*
 * Shows application shortcuts as rows with an icon, short label and on/off switch, and keeps
 * selection as the checked flag on each ApplicationShortcut item. getView builds a fresh row on
 * each call and passes switch changes to the OnItemListener. The adapter itself never writes a
 * flag from a switch. getSelectedItems, setSelectAll and the package-name lookup all scan the
 * items by index, so their cost grows with the item count. Logging happens only when a Log was
 * supplied.
 */
package com.bridato.syncdrive.android.ui.p2p.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.p2p.containers.ApplicationShortcut;
import com.minonia.util.Log;

import java.util.ArrayList;

public class MctAppShortcutAdapter extends ArrayAdapter<ApplicationShortcut> {

    /**
     * Receives each switch toggle along with that row's item; the new state comes only as
     * isChecked, so a listener that wants getSelectedItems to see it has to call setChecked on the
     * item itself.
     */
    public interface OnItemListener {
        void OnItemCheckedChanged(ApplicationShortcut item, boolean isChecked);
    }

    private static final String TAG = "MctAppShortcutAdapter";

    private final OnItemListener mCallback;
    private final LayoutInflater mInflater;
    private Log mLog;

    public MctAppShortcutAdapter(Context context, OnItemListener callback, Log log) {
        // Resource id 0 is passed because getView inflates its own row layout instead of using
        // ArrayAdapter's.
        super(context, 0);
        mCallback = callback;
        mInflater = LayoutInflater.from(context);
        mLog = log;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup v) {

        final ApplicationShortcut item = getItem(position);
        AppShortcutViewHolder viewHolder = new AppShortcutViewHolder();

        View view = mInflater.inflate(R.layout.mct_app_shortcut_adapter, null);
        viewHolder.setAppIcon((ImageView)view.findViewById(R.id.mct_app_shortcut_icon));
        viewHolder.setAppName((TextView)view.findViewById(R.id.mct_app_shortcut_item_text));
        viewHolder.setSwitch((Switch)view.findViewById(R.id.mct_app_shortcut_item_switch));

        viewHolder.getAppIcon().setImageBitmap(item.getIcon());
        viewHolder.getAppName().setText(item.getShortLabel());
        viewHolder.getSwitch().setChecked(item.isChecked());

        // The item is captured as a final local when the row is built, so a toggle always reports
        // the item that row shows.
        viewHolder.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallback != null) {
                    mCallback.OnItemCheckedChanged(item, isChecked);
                }

                if (mLog != null) {
                    mLog.d(TAG,
                            "getView(): onCheckedChanged(): " + "item=%s, checked=%b",
                            item.getShortLabel(), item.isChecked());
                }
            }
        });

        if (mLog != null) {
            mLog.d(TAG, "getView: item=%s, checked=%b", item.getShortLabel(), item.isChecked());
        }

        return view;
    }

    public ArrayList<ApplicationShortcut> getSelectedItems() {
        if (mLog != null) {
            mLog.d(TAG, "getSelectedItems()");
        }

        ArrayList<ApplicationShortcut> selected = new ArrayList<ApplicationShortcut>();
        for (int i = 0; i < getCount(); i += 1) {
            ApplicationShortcut item = getItem(i);

            // Selection is read from the items' flags, not from switch widgets, so items whose
            // rows were never drawn still count.
            if (item.isChecked()) {
                selected.add(item);

                if (mLog != null) {
                    mLog.d(
                            TAG,
                            "getSelectedItems(): item=%s, checked=%b",
                            item.getShortLabel(),
                            item.isChecked());
                }
            }
        }
        return selected;
    }

    @Override
    public void add(ApplicationShortcut object) {
        super.add(object);

        if (mLog != null) {
            mLog.d(TAG, "add(): item=%s, checked=%b", object.getShortLabel(), object.isChecked());
        }
    }

    public ApplicationShortcut getItem(String packageName) {
        // Returns the first item whose package name equals the argument, or null when none does;
        // with packages a and b, asking for b returns the second item and asking for c returns
        // null.
        for (int i = 0; i < getCount(); i += 1) {
            ApplicationShortcut item = getItem(i);
            if (item.getPackageName().equals(packageName)) {
                return item;
            }
        }
        return null;
    }

    public void setSelectAll(boolean selected) {
        if (mLog != null) {
            mLog.d(TAG, "setSelectAll()");
        }

        for (int i = 0; i < getCount(); i += 1) {
            ApplicationShortcut item = getItem(i);
            if (item != null) {
                // Only the items' flags change here; afterwards getSelectedItems returns every
                // item for true and none for false.
                item.setChecked(selected);
            }

            if (mLog != null) {
                mLog.d(TAG,
                        "setSelectAll(): item=%s, checked=%b",
                        item.getShortLabel(), item.isChecked());
            }
        }
    }
}
