/*
 * Callbacks for an extraction run: progress, completion and errors, each with and without a
 * category name, plus cancellation.
 */
package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.ProgressInfo;

/**
 * Listener of a content extraction, with or without the category it reports on.
 */
public interface ContentProgress {

    void progress(ProgressInfo progressInfo);

    void progress(String category, ProgressInfo progressInfo);

    void complete();

    void complete(String category, long size);

    void error(Exception e);

    void error(String category, Exception e);

    void cancelled();
}
