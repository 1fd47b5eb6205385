/*
 * Holds the remote peer's version for answers that depend on it; convertItemCollection hands back
 * the very object it was given, unchanged, for every version.
 */
package com.minonia.p2p.utilities.compatibility;

import com.minonia.p2p.utilities.Version;

import org.json.JSONObject;

/**
 * What the server knows of the requesting peer's version, for down-level answers.
 */
public class Compatibility {

    private final Version mRemoteVersion;

    public Compatibility(Version remoteVersion) {
        mRemoteVersion = remoteVersion;
    }

    public Version getRemoteVersion() {
        return mRemoteVersion;
    }

    /** The inventory as this peer's version reads it; every known version reads the current form. */
    public JSONObject convertItemCollection(JSONObject collection) {
        return collection;
    }
}
