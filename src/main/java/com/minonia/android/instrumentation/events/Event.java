/*
 * A name plus a segmentation map. The map is stored as passed, not copied, so later changes by the
 * caller show up in the event and in what is sent.
 */
package com.minonia.android.instrumentation.events;

import java.util.Map;

/**
 * A named analytics event with its segmentation (key/value pairs).
 */
public class Event {

    private final String mName;
    private final Map<String, String> mSegmentation;

    public Event(String name, Map<String, String> segmentation) {
        mName = name;
        mSegmentation = segmentation;
    }

    public String getName() {
        return mName;
    }

    public Map<String, String> getSegmentation() {
        return mSegmentation;
    }
}
