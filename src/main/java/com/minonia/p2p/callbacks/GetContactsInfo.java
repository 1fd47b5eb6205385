/*
 * Immutable result the owner returns from IServerCallback.getContactsCards; all three values are
 * fixed at construction.
 */
package com.minonia.p2p.callbacks;

/**
 * Where the source's contacts are as vCards, how many, and how many were left out as protected.
 */
public class GetContactsInfo {

    private final int mCount;
    private final int mProtectedCount;
    private final String mPath;

    public GetContactsInfo(int count, int protectedCount, String path) {
        mCount = count;
        mProtectedCount = protectedCount;
        mPath = path;
    }

    public int getCount() {
        return mCount;
    }

    public int getProtectedCount() {
        return mProtectedCount;
    }

    public String getPath() {
        return mPath;
    }
}
