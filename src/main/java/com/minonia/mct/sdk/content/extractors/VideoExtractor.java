/*
 * Points the MediaStore extractor at external video under the videos.sync tag, passing the work
 * folder so that files stored there are not listed.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.provider.MediaStore;

import com.minonia.util.Log;

/**
 * Videos: the files MediaStore lists as video, except those under the work folder.
 */
public class VideoExtractor extends MediaStoreExtractor {

    public VideoExtractor(Context context, String workDir, Log log) {
        super(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "videos.sync", workDir, log);
    }
}
