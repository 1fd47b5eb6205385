/*
 * A generic extractor backed by MediaStore: it queries one collection for file paths only and
 * turns each row into a File. It excludes paths that the base class treats as private, as well as
 * paths that begin with the work folder.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.minonia.util.Log;

import java.io.File;

/**
 * The files one MediaStore collection lists, except those under the work folder (if any).
 */
abstract class MediaStoreExtractor extends MediaExtractor {

    private final Uri mCollection;
    private final String mTag;
    private final String mWorkDir;

    MediaStoreExtractor(Context context, Uri collection, String tag, String workDir, Log log) {
        super(context, log);
        mCollection = collection;
        mTag = tag;
        mWorkDir = workDir;
    }

    @Override
    protected Cursor open() {
        // Only the DATA column is requested, since a file path is all getFileLocation reads from
        // each row.
        return resolver.query(mCollection, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
    }

    @Override
    protected File getFileLocation(Cursor cursor) {
        return new File(cursor.getString(getColumnIndex(cursor, MediaStore.MediaColumns.DATA)));
    }

    @Override
    protected boolean isLocalPrivate(File file) {
        // A plain string prefix test: with the work folder /a/w, both /a/w/x and /a/wx match; a
        // null work folder turns the test off.
        return super.isLocalPrivate(file) || (mWorkDir != null && file.getPath().startsWith(mWorkDir));
    }

    @Override
    public String getTag() {
        return mTag;
    }
}
