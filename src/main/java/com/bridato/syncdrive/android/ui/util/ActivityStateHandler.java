/*
 * An injected singleton that remembers, for each action tag, the extras a screen was last started
 * with. Storing again under the same tag replaces the earlier entry.
 */
package com.bridato.syncdrive.android.ui.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the latest extras each screen was started with, under the screen's action tag.
 */
@Singleton
public class ActivityStateHandler {

    private final Map<String, Bundle> mStates = new HashMap<>();

    @Inject
    public ActivityStateHandler() {
    }

    public synchronized void storeState(String actionTag, Bundle extras) {
        // The bundle is copied, so later changes by the caller don't reach the store. Null extras
        // become an empty bundle.
        mStates.put(actionTag, extras == null ? new Bundle() : new Bundle(extras));
    }
}
