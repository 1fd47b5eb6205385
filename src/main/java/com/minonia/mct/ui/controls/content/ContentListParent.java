/*
 * Models one group of the content list: a header, detail text, icon resource id and enabled flag,
 * plus the child MctSelection entries shown beneath it. The size getter totals only the checked
 * children, so it follows the user's current selection.
 */
package com.minonia.mct.ui.controls.content;

import com.minonia.mct.ui.adapters.MctSelection;

import java.util.ArrayList;
import java.util.List;

public final class ContentListParent {

    private String header;
    private String text;
    private int icon;
    private boolean enabled;

    /**
     * getChildren returns this list itself, so callers fill and edit this same list.
     */
    private List<MctSelection> children = new ArrayList<>();

    final String key;

    public ContentListParent(final String key, final String header, final String text, final int icon, final boolean enabled) {
        this.key = key;
        setHeader(header);
        setText(text);
        setIcon(icon);
        setEnabled(enabled);
    }

    /**
     * Groups built this way start enabled.
     */
    public ContentListParent(final String key, final String header, final String text, final int icon) {
        this(key, header, text, icon, true);
    }

    public String getHeader() {
        return header;
    }

    /**
     * Adds getSize of checked children only. For example, children of 100 and 250 bytes with only
     * the second checked give 250, and an empty list gives 0.
     */
    public long getSizeInBytes() {
        long sizeInBytes = 0;
        for (final MctSelection mctSelection : children) {
            if (mctSelection.isChecked()) {
                sizeInBytes += mctSelection.getSize();
            }
        }
        return sizeInBytes;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public List<MctSelection> getChildren() {
        return children;
    }

    public boolean getEnabled() {
        return isEnabled();
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setHeader(final String header) {
        this.header = header;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setIcon(final int icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
