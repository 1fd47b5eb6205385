/*
 * Callbacks for a run: start and end once, and per category start, progress, error and end; error
 * covers failures outside any category.
 */
package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.ProgressInfo;

/**
 * Listener of a transfer or restore run, category by category.
 */
public interface TransferProgress {

    void start();

    void end();

    void categoryStart(String category);

    void categoryEnd(String category);

    void categoryProgress(String category, ProgressInfo progressInfo);

    void categoryError(String category, Exception e);

    void error(Exception e);
}
