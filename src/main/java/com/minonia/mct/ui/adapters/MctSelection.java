/*
 * Holds one row of a content-selection list. Key, name, size, completed count, progress and ETA
 * are fixed at construction, while count, checked state, scanning flag and row kind can change
 * later. The shorter constructors chain into the eight-argument one, so their rows start unchecked
 * with zero completed, zero progress and an empty ETA.
 */
package com.minonia.mct.ui.adapters;

/**
 * One content category row of the target's selection: its key ("photos.sync"), label, count and
 * size, whether it is checked and still being scanned, and what kind of row it is.
 */
public class MctSelection {

    public enum SelectionType {
        /** Nothing found (yet). */
        NOT_FOUND,
        /** Found, scan finished, waiting for the user's choice. */
        PENDING,
        /** Cannot be transferred (no permission, or not on this device type). */
        NON_TRANSFERABLE,
        /** Shown for information only. */
        INFO
    }

    private final String mKey;
    private final String mName;
    private int mCount;
    private final int mCompleted;
    private final long mSize;
    private boolean mChecked;
    private final int mProgress;
    private final String mEta;
    private boolean mScanning;
    private SelectionType mSelectionType;

    public MctSelection(String key, String name, int count, int completed, long size, boolean checked, int progress, String eta) {
        mKey = key;
        mName = name;
        mCount = count;
        mCompleted = completed;
        mSize = size;
        mChecked = checked;
        mProgress = progress;
        mEta = eta;
        // The eight-argument constructor always yields a PENDING row; only the shorter
        // constructors or setSelectionType choose another kind.
        mSelectionType = SelectionType.PENDING;
    }

    public MctSelection(String key, String name, int count, long size, SelectionType selectionType) {
        this(key, name, count, 0, size, false, 0, "");
        // Overwrites the PENDING kind set by the chained constructor, so the caller's kind wins.
        mSelectionType = selectionType;
    }

    public MctSelection(String key, String name, int count, SelectionType selectionType) {
        // Size is 0 here, for rows that carry only a count.
        this(key, name, count, 0, selectionType);
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public long getSize() {
        return mSize;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public void setScanning(boolean scanning) {
        mScanning = scanning;
    }

    public void setSelectionType(SelectionType selectionType) {
        mSelectionType = selectionType;
    }
}
