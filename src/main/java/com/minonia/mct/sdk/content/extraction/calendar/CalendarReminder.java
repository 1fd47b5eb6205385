/*
 * Immutable value for one reminders row, built either from plain ints or from an exported JSON
 * row; only the method and the minutes can be read back.
 */
package com.minonia.mct.sdk.content.extraction.calendar;

import android.provider.CalendarContract;

import org.json.JSONObject;

/**
 * A reminder of an event: how (method) and how many minutes before it fires.
 */
public class CalendarReminder {

    private final int mMethod;
    private final int mId;
    private final int mEventId;
    private final int mMinutes;

    public CalendarReminder(int method, int id, int eventId, int minutes) {
        mMethod = method;
        mId = id;
        mEventId = eventId;
        mMinutes = minutes;
    }

    /** Reads a reminders row as CalendarEventsStore exports it (column name to value). */
    public CalendarReminder(JSONObject json) {
        // A missing method falls back to CalendarConstants.DEFAULT_ALERT_METHOD. A missing or
        // non-numeric id, event id or minutes becomes 0 through optInt's default.
        this(json.optInt(CalendarContract.Reminders.METHOD, CalendarConstants.DEFAULT_ALERT_METHOD),
                json.optInt(CalendarContract.Reminders._ID),
                json.optInt(CalendarContract.Reminders.EVENT_ID),
                json.optInt(CalendarContract.Reminders.MINUTES));
    }

    public int getMethod() {
        return mMethod;
    }

    public int getMinutes() {
        return mMinutes;
    }

    @Override
    public String toString() {
        return "CalendarReminder{id=" + mId + ", eventId=" + mEventId + ", method=" + mMethod + ", minutes=" + mMinutes + "}";
    }
}
