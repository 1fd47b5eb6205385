/*
 * Accumulates a score and keeps a crash flag, which start at 0 and false.
 */
package com.minonia.p2p.containers;

/**
 * The user's feedback score of a transfer and whether the app crashed during it.
 */
public class FeedbackScore {

    private int mScore;
    private boolean mAppCrashed;

    /**
     * Adds rather than replaces: calls with 3 and then 2 leave 5.
     */
    public void addScore(int score) {
        mScore += score;
    }

    public int getScore() {
        return mScore;
    }

    public void setAppCrashed(boolean appCrashed) {
        mAppCrashed = appCrashed;
    }

    public boolean isAppCrashed() {
        return mAppCrashed;
    }
}
