/*
 * Points the MediaStore extractor at external audio under the music.sync tag, passing the work
 * folder so that files stored there are not listed.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.provider.MediaStore;

import com.minonia.util.Log;

/**
 * Music: the files MediaStore lists as audio, except those under the work folder.
 */
public class MusicExtractor extends MediaStoreExtractor {

    public MusicExtractor(Context context, String workDir, Log log) {
        super(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "music.sync", workDir, log);
    }
}
