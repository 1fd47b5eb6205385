/*
 * Turns any error reported through ContentProgress into a test failure at the point of the report,
 * and accepts progress, completion and cancellation without doing anything.
 */
package com.minonia.mct.sdk;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

/** A ContentProgress for tests that fails the test on any reported error. */
public class StrictProgress implements ContentProgress {
    public void progress(ProgressInfo progressInfo) { }
    public void progress(String category, ProgressInfo progressInfo) { }
    public void complete() { }
    public void complete(String category, long size) { }
    /**
     * The reported exception is kept as the AssertionError's cause, so its stack trace shows in
     * the failure.
     */
    public void error(Exception e) { throw new AssertionError(e); }
    public void error(String category, Exception e) { throw new AssertionError(e); }
    public void cancelled() { }
}
