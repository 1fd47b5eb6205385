/*
 * An Instrumentation backend over the Countly shared instance. initialise configures it from a
 * CountlyConfiguration. Events are recorded or flushed only once Countly reports it is
 * initialized, so calls made before initialise are dropped.
 */
package com.minonia.android.instrumentation.countly;

import com.minonia.android.instrumentation.Instrumentation;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.util.Log;

import ly.count.android.api.Countly;

/**
 * Reports events to a Countly server.
 */
public class CountlyImplementation implements Instrumentation {

    private static final String TAG = "CountlyImplementation";

    private Log mLog;

    @Override
    public void initialise(CountlyConfiguration configuration, Log log) {
        mLog = log;
        mLog.d(TAG, "initialise: %s", configuration.getServerUrl());
        // The context, server URL and app key come straight from the configuration split at '|'.
        Countly.sharedInstance().init(configuration.getContext(), configuration.getServerUrl(),
                configuration.getAppKey());
    }

    @Override
    public void addEvent(Event event) {
        if (Countly.sharedInstance().isInitialized()) {
            // Each event is recorded with a count of 1 and its segmentation map.
            Countly.sharedInstance().recordEvent(event.getName(), event.getSegmentation(), 1);
        }
    }

    /** Countly sends its queue on its own timer; a session start/stop pair sends it at once. */
    @Override
    public void sendEvents() {
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart();
            Countly.sharedInstance().onStop();
        }
    }
}
