/*
 * An immutable description handed to restore parsers, which read the file path for the data and
 * the category name for progress and errors, as MctApplicationShortcutsJsonStreamParser does.
 */
package com.minonia.mct.sdk.content.restore;

/**
 * One category to restore: its name (contacts.sync, sms.sync...), the file received for it, the
 * folder of its attachments (MMS), how many items the source offered and how many an earlier,
 * stopped restore already put back.
 */
public class RestoreCategoryInfo {

    private final String mCategoryName;
    private final String mFilePath;
    private final String mFolderPath;
    private final int mCategoryCount;
    /**
     * Items already restored by an earlier run; callers can use it to skip that many items, though
     * nothing here enforces that.
     */
    private final int mRestoreCounter;

    public RestoreCategoryInfo(String categoryName, String filePath, String folderPath, int categoryCount, int restoreCounter) {
        mCategoryName = categoryName;
        mFilePath = filePath;
        mFolderPath = folderPath;
        mCategoryCount = categoryCount;
        mRestoreCounter = restoreCounter;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFolderPath() {
        return mFolderPath;
    }

    public int getCategoryCount() {
        return mCategoryCount;
    }

    public int getRestoreCounter() {
        return mRestoreCounter;
    }
}
