package com.minonia.android.instrumentation;

import com.minonia.android.instrumentation.countly.CountlyConfiguration;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend used when no Countly connection is configured: it keeps the events of the session, for
 * the data collection upload to take.
 */
public class DataCollectorImplementation implements Instrumentation {

    private final List<Event> mEvents = new ArrayList<Event>();

    @Override
    public void initialise(CountlyConfiguration configuration, Log log) {
    }

    @Override
    public synchronized void addEvent(Event event) {
        mEvents.add(event);
    }

    @Override
    public synchronized void sendEvents() {
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<Event>(mEvents);
    }
}
