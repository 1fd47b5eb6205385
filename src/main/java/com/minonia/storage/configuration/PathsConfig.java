/*
 * Reads the storage-search settings from the app's string resources on every call, with no caching
 * or parsing, so callers get raw strings such as the comma-separated extension list and the
 * include/exclude rule texts.
 */
package com.minonia.storage.configuration;

import android.content.res.Resources;

import com.bridato.syncdrive.android.launcher.R;

/**
 * Settings of the storage search: the application's download folder, the document extensions, and
 * the include/exclude path rules of each content type (see ExcludePathsHelper for their syntax).
 */
public class PathsConfig {

    /**
     * Kept for the object's lifetime; each getter looks its string up anew.
     */
    private final Resources mResources;

    public PathsConfig(Resources resources) {
        mResources = resources;
    }

    /**
     * Resources.getString throws NotFoundException for a missing id, and no getter here supplies a
     * fallback value.
     */
    public String getDownloadFolder() {
        return mResources.getString(R.string.paths_download_folder);
    }

    /** Comma-separated extensions without the dot. */
    public String getDocumentFileExtensions() {
        // Returned unsplit; the caller separates the comma-separated items.
        return mResources.getString(R.string.paths_document_file_extensions);
    }

    public String getIncludePathsPictures() {
        return mResources.getString(R.string.paths_include_pictures);
    }

    public String getExcludePathsPictures() {
        return mResources.getString(R.string.paths_exclude_pictures);
    }

    public String getIncludePathsVideos() {
        return mResources.getString(R.string.paths_include_videos);
    }

    public String getExcludePathsVideos() {
        return mResources.getString(R.string.paths_exclude_videos);
    }

    public String getIncludePathsMusic() {
        return mResources.getString(R.string.paths_include_music);
    }

    public String getExcludePathsMusic() {
        return mResources.getString(R.string.paths_exclude_music);
    }

    public String getIncludePathsDocuments() {
        return mResources.getString(R.string.paths_include_documents);
    }

    public String getExcludePathsDocuments() {
        return mResources.getString(R.string.paths_exclude_documents);
    }
}
