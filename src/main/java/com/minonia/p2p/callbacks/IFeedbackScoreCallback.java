/*
 * Delivers a feedback score or, until one exists, the percentage done with a Progress.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Progress;

/**
 * Answer of a feedback score request; notReady while the source has none.
 */
public interface IFeedbackScoreCallback extends ICallback {

    void success(FeedbackScore feedback);

    void notReady(int percentage, Progress progress);
}
