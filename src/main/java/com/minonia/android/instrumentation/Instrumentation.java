/*
 * The contract for analytics backends: initialise with a Countly configuration and a log, queue
 * events with addEvent, and flush them with sendEvents. DataCollectorImplementation and
 * CountlyImplementation implement it.
 */
package com.minonia.android.instrumentation;

import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.util.Log;

/**
 * A backend that InstrumentationManager hands its events to.
 */
public interface Instrumentation {

    void initialise(CountlyConfiguration configuration, Log log);

    void addEvent(Event event);

    /** Sends the queued events now instead of at the backend's own pace. */
    void sendEvents();
}
