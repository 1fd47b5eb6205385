/*
 * Holds the fixed values the calendar store uses to read and write the Android calendar provider:
 * content URIs, column projections for the calendars, events, reminders and attendees tables, and
 * selection strings. The store fills LOCAL_CALENDAR_EVENTS_SELECTION with an account type and the
 * DELETED flag to list one account's live events. It reads the first six CALENDARS_COLUMNS by
 * position and copies every EVENTS_COLUMNS column into each exported event map. GOOGLE_CALENDAR
 * and HAS_ALARM are compared against provider and message strings rather than used as column
 * names.
 */
package com.minonia.mct.sdk.content.extraction.calendar;

import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

public class CalendarConstants {

    /**
     * Matched as a substring of a calendar's account type: any account type that contains it is
     * not treated as a local calendar.
     */
    public static final String GOOGLE_CALENDAR = "com.google";

    public static final int DEFAULT_ALERT_METHOD = 1; // default for calendarSync : METHOD_ALERT	1

    /**
     * String form of the alarm flag. A message's has_alarm value must equal it exactly for
     * reminders to be inserted and for HAS_ALARM to be written as 1; any other value gives 0.
     */
    public static final String HAS_ALARM = "1";

    public static final int CALENDAR_ALL = 110;

    public static final int CALENDAR_EVENTS = 111;

    public static final int CALENDAR_ATTENDEES = 112;

    public static final int CALENDAR_REMINDERS = 1113;

    /**
     * Key under which an exported event map holds the list of that event's reminder rows.
     */
    public static final String REMINDERS = "Reminders";
    public static final String URL = "url";
    public static final String TRAVEL_TIME = "travelTime";

    /**
     * Has five placeholders, bound in the same order as the columns listed in SELECTION below.
     */
    public static final String COMPARE_SELECTION =
            CalendarContract.Events.ACCOUNT_TYPE + "=? and "
                    + CalendarContract.Events.TITLE + "=? and "
                    + CalendarContract.Events.DTSTART + "=? and "
                    + CalendarContract.Events.DTEND + "=? and "
                    + CalendarContract.Events.ALL_DAY + "=?";

    public static Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
    public static Uri eventsUri = CalendarContract.Events.CONTENT_URI;
    public static Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
    public static Uri attendeesUri = CalendarContract.Attendees.CONTENT_URI;

    /**
     * Format template where %s is the account type, placed inside single quotes, and %d is the
     * deleted flag. With type LOCAL and DELETED it gives account_type = 'LOCAL' and deleted != 1.
     */
    public static String LOCAL_CALENDAR_EVENTS_SELECTION = CalendarContract.Events.ACCOUNT_TYPE + " = '%s' and " + CalendarContract.Events.DELETED + " != %d";
    public static String NON_DELETED_CALENDAR_EVENTS_SELECTION = CalendarContract.Events.DELETED + " != 1";

    /**
     * getPhoneCalendarData reads positions 0 to 5 by index as id, account name, display name,
     * owner account, name and account type, so these first six entries must keep this order.
     */
    public static final String[] CALENDARS_COLUMNS = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.SYNC_EVENTS,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars._SYNC_ID
    };

    /**
     * Value of the provider's deleted column for rows marked deleted; the selections keep only
     * rows whose deleted value differs from it.
     */
    public static final int DELETED = 1; //Event is marked as DELETED.

    public static final String[] SELECTION = new String[] {
            CalendarContract.Events.ACCOUNT_TYPE,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ALL_DAY
    };

    /**
     * Prepended to each event id that findMatchingMessages returns, so event id 42 becomes cal_42.
     */
    public static String CALENDAR_PREFIX = "cal_";

    /**
     * Columns to request from the Events table.
     */
    public static final String[] EVENTS_COLUMNS = {
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.CALENDAR_DISPLAY_NAME,
            CalendarContract.Events.ACCOUNT_TYPE,
            CalendarContract.Events.ACCOUNT_NAME,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.STATUS, 			// has the event been canceled
            CalendarContract.Events.HAS_ATTENDEE_DATA,
            CalendarContract.Events.DURATION,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.RDATE,
            CalendarContract.Events.DELETED
    };

    public static final String[] REMINDERS_COLUMNS = {
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD
    };

    public static final String[] ATTENDEES_COLUMNS = {
            CalendarContract.Attendees._ID,
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL,
            CalendarContract.Attendees.ATTENDEE_STATUS,
            CalendarContract.Attendees.ATTENDEE_ID_NAMESPACE,
            CalendarContract.Attendees.ATTENDEE_TYPE,
            CalendarContract.Attendees.ATTENDEE_IDENTITY,
            CalendarContract.Attendees.ATTENDEE_RELATIONSHIP,
            CalendarContract.Attendees.SELF_ATTENDEE_STATUS
    };

    /**
     * Columns to request from the ContactsContract.CommonDataKinds.Organization table.
     */
    public static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Organization._ID,
            ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
            ContactsContract.CommonDataKinds.Organization.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.TYPE,
            ContactsContract.CommonDataKinds.Organization.LABEL
    };
}
