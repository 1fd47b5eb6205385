/*
 * An immutable pair of the lowest and highest peer version an operation supports. It only holds
 * the bounds; no peer's version is compared against them here.
 */
package com.minonia.p2p.utilities.compatibility;

import com.minonia.p2p.utilities.Version;

/**
 * An operation of a feature and the peer versions that support it (EMPTY: no bound).
 */
public class Operation {

    private final Version mMinVersion;
    private final Version mMaxVersion;

    public Operation(Version minVersion, Version maxVersion) {
        mMinVersion = minVersion;
        mMaxVersion = maxVersion;
    }

    public Version getMinVersion() {
        return mMinVersion;
    }

    public Version getMaxVersion() {
        return mMaxVersion;
    }
}
