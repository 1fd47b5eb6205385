/*
 * Returns one category's files, reporting to the given listener as it works.
 */
package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.File;

import java.util.List;

/**
 * Finds the files of one content category.
 */
public interface Extractor {

    List<File> extract(ContentProgress progress);
}
