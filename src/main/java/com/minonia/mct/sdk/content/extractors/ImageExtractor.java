/*
 * Binds the MediaStore extractor to external images under the photos.sync tag; a null work folder
 * means no path is excluded beyond the base class's own rule.
 */
package com.minonia.mct.sdk.content.extractors;

import android.content.Context;
import android.provider.MediaStore;

import com.minonia.util.Log;

/**
 * Photos: the files MediaStore lists as images.
 */
public class ImageExtractor extends MediaStoreExtractor {

    public ImageExtractor(Context context, Log log) {
        super(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photos.sync", null, log);
    }
}
