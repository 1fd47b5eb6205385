/*
 * Forwards calls to the one Instrumentation set by configure. Until it is set, initialise,
 * addEvent and forced sends are silently dropped. It also times screen visits itself and turns
 * each completed visit into a screen event. All methods lock the manager, so calls from different
 * threads run one at a time.
 */
package com.minonia.android.instrumentation;

import android.os.SystemClock;

import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the analytics: hands events and screen visits to the configured backend.
 */
public class InstrumentationManager {

    public static final String SCREEN_EVENT = "screen";

    private Instrumentation mInstrumentation;
    /**
     * Maps a screen name to the elapsedRealtime at which it was entered. Calling visitScreen again
     * for the same name restarts its timer.
     */
    private final Map<String, Long> mScreenVisits = new HashMap<String, Long>();

    public synchronized void configure(Instrumentation instrumentation) {
        mInstrumentation = instrumentation;
    }

    public synchronized void initialise(CountlyConfiguration configuration, Log log) {
        if (mInstrumentation != null) {
            mInstrumentation.initialise(configuration, log);
        }
    }

    public synchronized void addEvent(Event event) {
        if (mInstrumentation != null) {
            mInstrumentation.addEvent(event);
        }
    }

    /** With true, the events queued so far are sent now. */
    public synchronized void setForceSendEvents(boolean force) {
        if (force && mInstrumentation != null) {
            mInstrumentation.sendEvents();
        }
    }

    public synchronized void visitScreen(String screen) {
        mScreenVisits.put(screen, SystemClock.elapsedRealtime());
    }

    /** Records a screen event with the seconds spent on the screen since visitScreen. */
    public synchronized void leaveScreen(String screen) {
        // remove ensures each visit produces one event. Leaving a screen that was never visited
        // does nothing.
        Long visited = mScreenVisits.remove(screen);
        if (visited != null) {
            Map<String, String> segmentation = new HashMap<String, String>();
            segmentation.put("name", screen);
            // Durations are whole seconds, truncated: entering at 10000 ms and leaving at 12999 ms
            // records "2". elapsedRealtime keeps counting during deep sleep and is not affected by
            // clock changes.
            segmentation.put("duration", String.valueOf((SystemClock.elapsedRealtime() - visited) / 1000));
            addEvent(new Event(SCREEN_EVENT, segmentation));
        }
    }
}
