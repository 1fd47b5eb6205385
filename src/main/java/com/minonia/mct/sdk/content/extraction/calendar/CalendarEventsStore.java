/*
 * Reads and writes events in the device calendar provider for one calendar that is not backed by a
 * Google account. The context constructor finds that local calendar and keeps it in
 * localCalendarData. getContentValues uses its id when building an event to insert, and the event
 * queries use its account type to select its non-deleted events. For export,
 * getCalendarEventsCursor opens an events cursor, and iterateCursor turns each matching row and
 * its reminders into a map inside a JSONArray. For restore, setRestorableContentCount creates a
 * local calendar if none exists, findMatchingMessages looks for existing copies of a message, and
 * addMessage inserts the event and its reminders.
 */
package com.minonia.mct.sdk.content.extraction.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.messages.AbstractClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.AttributeDescription;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation for OnDevice client for Calendar.
 */
public final class CalendarEventsStore extends AbstractClientMessageStore implements ClientMessageStore {

    private static final String TAG = "CalendarEventsStore";

    /**
     * Running counts of the rows iterateCursor saw whose account type did and did not match. This
     * class does not reset them, so they add up across calls.
     */
    int localCalEventsCount, cloudCalEventsCount;
    /**
     * Set by getPhoneCalendarData for each calendar row it reads, and again by
     * getCalendarEventsCursor from localCalendarData.
     */
    String accountType = null;
    private CalendarData localCalendarData;
    /**
     * selectionArgs, selections and compareSelectionList are rebuilt together by initSelectionArgs
     * and read by findMatchingMessages. compareSelectionList starts empty.
     */
    private String[] selectionArgs = null;
    private String[] selections = null;
    private String compareSelectionList = "";
    Context mContext;

    /**
     * Looks up the local calendar at once, so localCalendarData is set before any insert or query
     * runs.
     */
    public CalendarEventsStore(Context context, Log log, ContentResolver contentResolver,
            int restorableContentCount, int batchSize) {
        super(MessageType.CALENDAR, log, contentResolver, restorableContentCount, batchSize, -1);
        mContext = context;
        getLocalCalendarData();
    }

    /**
     * Stores no context and does no calendar lookup, so mContext and localCalendarData stay null.
     */
    public CalendarEventsStore(MessageType type, Log log, ContentResolver contentResolver, int restorableContentCount,
                               int batchSize, int padding) {
        super(type, log, contentResolver, restorableContentCount, batchSize, padding);
    }

    /**
     * Returns an open cursor that the caller must close, for example by passing it to
     * iterateCursor, which closes it. With no local calendar the selection is null and every event
     * row is returned. Any failure is logged and gives null.
     */
    public Cursor getCalendarEventsCursor() {
        Cursor cursor = null;
        try {
            String selection = null;
            if (localCalendarData != null) {
                accountType = localCalendarData.getAccountType();
                selection = String.format(CalendarConstants.LOCAL_CALENDAR_EVENTS_SELECTION, accountType, CalendarConstants.DELETED);
            }
            cursor = getCoursor(mContext, CalendarConstants.eventsUri, CalendarConstants.EVENTS_COLUMNS, selection);
        } catch (Exception ex) {
            mLog.e(TAG, "Exception in getCalendarEventsCursor() : CalendarEventsStore", ex);
        }
        return cursor;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Queries all calendars again and replaces localCalendarData with the result, which is null
     * when no non-Google calendar is found. The field and the return value always agree.
     */
    public CalendarData getLocalCalendarData() {
        Cursor cursor = null;
        try{
            cursor = getCoursor (mContext, CalendarConstants.calendarsUri, CalendarConstants.CALENDARS_COLUMNS, null);
            localCalendarData = getPhoneCalendarData(cursor);

        } catch (Exception ex) {
            mLog.e(TAG, "Exception in getLocalCalendarData() : ReadCalendarReminders", ex);
        } finally {
            safeClose(cursor);
        }
        return  localCalendarData;
    }

    /**
     * Counts the non-deleted events of the given calendar's account type. A null calendar queries
     * with no selection and counts every event row. Any failure gives 0, and the cursor is closed
     * in every case.
     */
    public int getLoaclCalendarEventCount(CalendarData calendarData) {
        int calendar_size= 0;
        Cursor cursor = null;
        try {
            String accountName = null;
            String selection = null;
            if (calendarData != null) {
                accountName = calendarData.getAccountType();
                selection = String.format(CalendarConstants.LOCAL_CALENDAR_EVENTS_SELECTION,
                        accountName, CalendarConstants.DELETED);
            }
            cursor = getCoursor(mContext, CalendarConstants.eventsUri, CalendarConstants.EVENTS_COLUMNS, selection);
            if(cursor != null) {
                calendar_size = cursor.getCount();
            }
        } catch (Exception ex) {
            mLog.e(TAG, "Exception in getLoaclCalendarEventCount() : CalendarEventsStore", ex);
        }finally {
            safeClose(cursor);
        }
        mLog.d(TAG, "Calendar size = " + calendar_size);
        return calendar_size;
    }


    /**
     * Scans every calendar row and keeps the last one whose account type does not contain the
     * Google marker, so when there are two such calendars the later row wins. The cursor it is
     * given is closed here.
     */
    private CalendarData getPhoneCalendarData(Cursor cursor) {
        CalendarData calendarData = null;
        Cursor cursorCal = cursor;
        try {
            if (cursorCal!= null && cursorCal.getCount() > 0) {
                mLog.d(TAG, "getNonGoogleCalendarInfo : readCalender: cursorCal = " + cursorCal.getCount()+ " : " + cursorCal.getColumnCount()
                        + " : " + printStringArray(cursorCal.getColumnNames()));

                while (cursorCal.moveToNext()) {
                    String ownerAccount = cursorCal.getString(cursorCal.getColumnIndex(CalendarContract.Calendars.OWNER_ACCOUNT));
                    // Stored for every row read, not only for rows that match.
                    accountType = cursorCal.getString(cursorCal.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE));
                    mLog.d(TAG, "getNonGoogleCalendarInfo: Owner Account = " + ownerAccount);
                    if (isLocalCalendarAccount(ownerAccount, accountType)) {
                        calendarData = new CalendarData();
                        // Reads by position, which relies on the order of CALENDARS_COLUMNS.
                        calendarData.setId(cursorCal.getString(0));
                        calendarData.setAccountName(cursorCal.getString(1));
                        calendarData.setDisplayName(cursorCal.getString(2));
                        calendarData.setOwnerAccount(cursorCal.getString(3));
                        calendarData.setName(cursorCal.getString(4));
                        calendarData.setAccountType(cursorCal.getString(5));
                        this.setAccountType(accountType);
                        mLog.d(TAG, "getNonGoogleCalendarInfo : " + calendarData.toString());
                    }
                }
            }
        } catch (Exception ex) {
            mLog.e(TAG, "Exception in getNonGoogleCalendarInfo() : ReadCalendarReminders", ex);
        } finally {
            safeClose(cursorCal);
        }
        return calendarData;
    }

    private boolean isLocalCalendarAccount(String ownerAccount, String accountType) {
        boolean localAccount = false;
        // Any calendar not backed by a Google account counts as local; the owner account is not checked
        if (!accountType.contains(CalendarConstants.GOOGLE_CALENDAR)) {
            localAccount = true;
        }
        return localAccount;
    }

    /**
     * Queries with no selection arguments and no sort order, and returns the open cursor for the
     * caller to close. Any exception is logged and gives null.
     */
    public Cursor getCoursor(Context context, Uri uri, String[] columns, String selection) {
        Cursor mCursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if(contentResolver != null) {
                Cursor queried = contentResolver.query(uri, columns, selection, null, null);
                mLog.d(TAG, "readCalender: *****" + queried.getCount());
                mCursor = queried;
            }
        } catch (Exception ex) {
            mLog.e(TAG, "Exception in getCoursor() : ReadCalendar", ex);
        }
        return  mCursor;
    }

    /**
     * Builds one map for each row whose account type equals accType, ignoring case. The map holds
     * every column as a string, plus a Reminders list when the event has reminder rows; rows of
     * other types are only counted. A null or empty cursor or an empty accType gives an empty
     * array. The cursor it is given is closed in the finally block.
     */
    public JSONArray iterateCursor( Cursor cursor, String accType) {

        List<HashMap<String, Object>> eventsList = new ArrayList<>();

        try {
            if (cursor != null && cursor.getCount() > 0 && !TextUtils.isEmpty(accType)) {
                mLog.d(TAG, "iterateCursor : readCalender: *****");

                if (cursor.moveToFirst()) {
                    do {
                        boolean localAccount = false;
                        HashMap<String, Object> calenderEventMap = new HashMap<>();
                        int j = cursor.getColumnCount();

                        String accountType = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ACCOUNT_TYPE));

                        // Example: with accType LOCAL, a row whose type is local also matches.
                        if (accountType.equalsIgnoreCase(accType)) {
                            localAccount = true;
                            localCalEventsCount++;
                            mLog.d(TAG, "iterateCursor : readCalender: accType = " + accountType);
                        } else {
                            cloudCalEventsCount++;
                        }
                        if (localAccount) {
                            mLog.d(TAG, "iterateCursor : readCalender:");
                            for (int i = 0; i < j; i++) {

                                String columnName = cursor.getColumnName(i);
                                String columnValue = cursor.getString(i);

                                // Null becomes an empty string, so every column key maps to a
                                // string in the output.
                                if (columnValue == null) {
                                    columnValue = "";
                                }
                                calenderEventMap.put(columnName, columnValue);

                                // The value of the _ID column is the event id used to fetch that
                                // event's reminders.
                                if (columnName.equalsIgnoreCase(CalendarContract.Events._ID)) {

                                    Cursor cursorRem = getRemindersCursor(columnValue);

                                    if (cursorRem != null) {
                                        ArrayList list = getCursorList(cursorRem);
                                        if(list != null && list.size() > 0) {
                                            // The event's reminders are stored as a list under their own key
                                            calenderEventMap.put(CalendarConstants.REMINDERS, list);
                                        }
                                        // The reminders cursor is closed here because
                                        // getCursorList leaves it open.
                                        safeClose(cursorRem);
                                    }
                                }
                            }

                            mLog.d(TAG, "iterateCursor: events Map : " + calenderEventMap);
                            eventsList.add(calenderEventMap);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception ex) {
            mLog.d(TAG, "Exception in printCursor() : ReadCalendar", ex);
        } finally {
            safeClose(cursor);
        }
        mLog.d(TAG, "iterateCursor: Calendar Events Count : Local = " +
                localCalEventsCount + " : cloud = " + cloudCalEventsCount);

        // Each HashMap is wrapped as a JSONObject, and a Reminders list becomes a nested array of
        // objects.
        JSONArray eventsJsonList = new JSONArray(eventsList);
        mLog.d(TAG, "iterateCursor: events List : " + eventsJsonList.toString());

        return eventsJsonList;
    }

    /**
     * Always returns null. Insert failures are logged and thrown as MessageException, and a non-numeric start or end
     * time is thrown from getContentValues before the try. Each reminder is a separate insert, so
     * a failure part way leaves the event and earlier reminders in place.
     */
    @Override
    public String addMessage(Message message) throws MessageException {

        if (message != null && message instanceof CalendarMessage) {

            ContentResolver contentResolver = mContext.getContentResolver();

            ContentValues contentValues = getContentValues(message);

            if (contentResolver != null && contentValues != null) {
                try {
                    // Repeating events get an empty RDATE
                    String repeatingRule = contentValues.getAsString(CalendarContract.Events.RRULE);
                    if (!TextUtils.isEmpty(repeatingRule)) {
                        contentValues.put(CalendarContract.Events.RDATE, "");
                    }

                    Uri uri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, contentValues);

                    mLog.d(TAG, "Uri returned=>" + uri.toString());

                    // The URI of the inserted row ends with the new event id; for example, a URI
                    // ending in /events/42 gives 42. That id links each reminder row to the event.
                    final long eventID = Long.parseLong(uri.getLastPathSegment());

                    // Insert Reminders Table details
                    if (((CalendarMessage) message).getHas_alarm().equals(CalendarConstants.HAS_ALARM)) {
                        ArrayList<CalendarReminder> reminderArrayList = ((CalendarMessage) message).getReminderArrayList();

                        // A null list means the event is kept without reminders.
                        if (reminderArrayList != null) {
                            mLog.d(TAG, "addMessage: adding reminders : " + reminderArrayList.size());
                            for (int i = 0; i < reminderArrayList.size(); i++) {
                                CalendarReminder reminder = reminderArrayList.get(i);
                                if (reminder != null) {
                                    ContentValues remValues = new ContentValues();
                                    remValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                                    remValues.put(CalendarContract.Reminders.METHOD, reminder.getMethod());
                                    remValues.put(CalendarContract.Reminders.MINUTES, reminder.getMinutes());

                                    // A null insert result stops the loop. The catch below logs it
                                    // and wraps it in a new MessageException.
                                    if (contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, remValues) == null) {
                                        throw new MessageException();
                                    }
                                }
                            }
                        }
                        mLog.d(TAG, "Messge added successfully : eventID = " + eventID);
                    }

                } catch (Exception ex) {
                    mLog.e(TAG, "Exception in addMessage() : CalendarEventsStore", ex);
                    throw new MessageException(ex);
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null or non-calendar message. Optional text fields are copied only when
     * non-empty. DTEND takes priority, and DURATION is used only when no end time is given.
     * CALENDAR_ID is set only when a local calendar is known.
     */
    public ContentValues getContentValues(final Message message) {
        ContentValues contentValues = null;
        if (message != null && message instanceof CalendarMessage) {
            CalendarMessage msg = (CalendarMessage) message;

            contentValues = new ContentValues();
            if (localCalendarData != null) {
                // The calendar id is held as text and parsed to an int here.
                contentValues.put(CalendarContract.Events.CALENDAR_ID, Integer.parseInt(localCalendarData.getId()));
            }

            if (!TextUtils.isEmpty(msg.getTitle())) {
                contentValues.put(CalendarContract.Events.TITLE, msg.getTitle());
            }

            if (!TextUtils.isEmpty(msg.getDescription())) {
                contentValues.put(CalendarContract.Events.DESCRIPTION, msg.getDescription());
            }

            if (!TextUtils.isEmpty(msg.getEvent_location())) {
                contentValues.put(CalendarContract.Events.EVENT_LOCATION, msg.getEvent_location());
            }

            if (!TextUtils.isEmpty(msg.getEvent_timezone())) {
                contentValues.put(CalendarContract.Events.EVENT_TIMEZONE, msg.getEvent_timezone());
            }

            if (!TextUtils.isEmpty(msg.getDtstart())) {
                contentValues.put(CalendarContract.Events.DTSTART, Long.parseLong(msg.getDtstart()));
            }

            if (!TextUtils.isEmpty(msg.getDtend())) {
                contentValues.put(CalendarContract.Events.DTEND, Long.parseLong(msg.getDtend()));
            } else if(!TextUtils.isEmpty(msg.getDurationString())) {
                contentValues.put(CalendarContract.Events.DURATION, msg.getDurationString());
            }

            // Only the exact string 1 sets all-day; any other value, such as true, gives 0.
            contentValues.put(CalendarContract.Events.ALL_DAY, msg.getAll_day().equals("1") ? 1 : 0);
            contentValues.put(CalendarContract.Events.HAS_ALARM, msg.getHas_alarm().equals(CalendarConstants.HAS_ALARM) ? 1 : 0);

            if (!TextUtils.isEmpty(msg.getRrule())) {
                contentValues.put(CalendarContract.Events.RRULE, msg.getRrule());
            }
            if (!TextUtils.isEmpty(msg.getRdate())) {
                contentValues.put(CalendarContract.Events.RDATE, msg.getRdate());
            }
            if (!TextUtils.isEmpty(msg.getAvailability())) {
                contentValues.put(CalendarContract.Events.AVAILABILITY, msg.getAvailability());
            }
            if (!TextUtils.isEmpty(msg.getStatus())) {
                contentValues.put(CalendarContract.Events.STATUS, msg.getStatus());
            }
        }
        return contentValues;
    }

    /**
     * Runs the calendar lookup again before counting, so a calendar created after construction is
     * included. With no local calendar the size is 0.
     */
    @Override
    public int size(boolean countAll) throws MessageException {

        int size = 0;
        CalendarData localAccount = getLocalCalendarData();
        if (localAccount != null) {
            size = getLoaclCalendarEventCount(localAccount);
        }
        mLog.d(TAG, "Calendar size = " + size);
        return size;
    }

    @Override
    public boolean containsMessage(String messageId) throws MessageException {
        return false;
    }

    @Override
    protected Message createMessage(Cursor cursor) throws MessageException {
        return null;
    }

    @Override
    public void deleteMessage(String messageId) throws MessageException {
    }

    @Override
    public void deleteAllMessages() throws MessageException {
    }

    /**
     * Returns the ids, each prefixed with cal_, of non-deleted events that equal the message on
     * every non-empty field among account type, title, start, end and all-day. For a message that
     * is not a CalendarMessage, the selection left by the previous call is used again. A null
     * cursor or any query failure is thrown as MessageException.
     */
    @Override
    public List<String> findMatchingMessages(Message msg, long startTime) throws MessageException {
        if (msg != null && msg instanceof CalendarMessage) {
            initSelectionArgs((CalendarMessage)msg);
        }

        List<String> matchingUids = new ArrayList<String>();
        Cursor cur = null;

        try {
            cur = mContentResolver.query(CalendarConstants.eventsUri, new String[] {CalendarContract.Events._ID}, compareSelectionList, selectionArgs, null);

            if (cur == null) {
                mLog.e(TAG, "Failed to query a message");
                if (msg != null) {
                    mLog.d(TAG, msg.toString());
                }
                throw new MessageException();
            }

            while (cur.moveToNext()) {
                matchingUids.add(CalendarConstants.CALENDAR_PREFIX + cur.getLong(0));
            }
        } catch (Exception exception) {
            throw new MessageException(exception);
        } finally {
            safeClose(cur);
        }
        return matchingUids;
    }

    /**
     * Adds columns and their arguments in one fixed order, skipping empty values, then joins them
     * with and and appends the deleted check. Example: account LOCAL, title Lunch and all-day 0
     * give account_type=? and title=? and allDay=? and (deleted != 1), with the arguments LOCAL,
     * Lunch, 0.
     */
    private void initSelectionArgs(final CalendarMessage message) {
        ArrayList<String> selectionArgsList = new ArrayList();
        ArrayList<String> selectionList = new ArrayList();

        if (message != null) {
            if (localCalendarData != null && !TextUtils.isEmpty(localCalendarData.getAccountType())) {
                selectionArgsList.add(localCalendarData.getAccountType());
                selectionList.add(CalendarContract.Events.ACCOUNT_TYPE);
            }

            if (!TextUtils.isEmpty(message.getTitle())) {
                selectionArgsList.add(message.getTitle());
                selectionList.add(CalendarContract.Events.TITLE);
            }

            if (!TextUtils.isEmpty(message.getDtstart())) {
                selectionArgsList.add(message.getDtstart());
                selectionList.add(CalendarContract.Events.DTSTART);
            }

            if (!TextUtils.isEmpty(message.getDtend())) {
                selectionArgsList.add(message.getDtend());
                selectionList.add(CalendarContract.Events.DTEND);
            }

            if (!TextUtils.isEmpty(message.getAll_day())) {
                selectionArgsList.add(message.getAll_day());
                selectionList.add(CalendarContract.Events.ALL_DAY);
            }
        }

        // Both arrays come from lists filled in step, so each placeholder lines up with its
        // argument.
        selectionArgs = new String[selectionArgsList.size()];
        selections = new String[selectionList.size()];

        selectionArgsList.toArray(selectionArgs);
        selectionList.toArray(selections);

        mLog.d(TAG, "initSelectionArgs : selectionArgsList = " + selectionArgsList.toString());
        mLog.d(TAG, "initSelectionArgs : selectionList = " + selectionList.toString());

        StringBuffer selection  = new StringBuffer();

        for (int i = 0; i < selections.length; i++) {
            selection.append(selections[i]);
            selection.append("=?");

            if (i != (selections.length - 1)) {
                selection.append(" and ");
            }
        }
        // The deleted check is added even when no field is set; a null or empty message leaves
        // only (deleted != 1) with no arguments.
        compareSelectionList = (selection.length() > 0 ? selection + " and " : "") + "(" + CalendarContract.Events.DELETED + " != " + CalendarConstants.DELETED + ")";

        mLog.d(TAG, "initSelectionArgs : Selection = " + selection.toString());
    }

    @Override
    protected AttributeDescription[] getAttrDescArray() {
        return null;
    }

    @Override
    protected AttributeDescription[] getPartAttrDescArray() {
        return null;
    }

    @Override
    protected AttributeDescription[] getExtraAttributes() {
        return null;
    }

    @Override
    public ClientMessageStore.MessageIdIterator getMessageIdIterator(boolean debug)
            throws MessageException {
        return null;
    }

    @Override
    public Message getMessage(String messageId) throws MessageException {
        return null;
    }

    /**
     * Requests all reminder columns for one event. A non-numeric id or a query failure is logged
     * and gives null.
     */
    private Cursor getRemindersCursor(String eventID) {
        Cursor remCursor = null;
        try {
            if (mContentResolver != null) {
                remCursor = CalendarContract.Reminders.query(mContentResolver, Long.parseLong(eventID), null);
            }
        } catch (Exception ex) {
            mLog.d(TAG, "Exception in getRemindersCursor() : ReadCalendarReminders", ex);
        }
        return remCursor;
    }

    /**
     * Copies each row into a map from column name to string. A null or empty cursor gives null
     * rather than an empty list. The cursor is left open for the caller to close.
     */
    private ArrayList getCursorList(Cursor cursor) {
        ArrayList<HashMap<String, String>> lstValues = new ArrayList();
        ArrayList<HashMap<String, String>> listEvents = null;
        try {
            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {   /* Position to the first tuple if tuple present */

                    do {
                        int j = cursor.getColumnCount();
                        HashMap<String, String> listValues = new HashMap();
                        for (int i = 0; i < j; i++) {
                            listValues.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        lstValues.add(listValues);
                    } while (cursor.moveToNext());
                }
                listEvents = lstValues;
            }
        } catch (Exception ex) {
            mLog.d(TAG, "Exception in calendarSubQuery() : calendarSubQuery", ex);
        }
        return listEvents;
    }

    private String printStringArray(String[] sarray) {
        StringBuffer sb = new StringBuffer();
        for (String s : sarray) {
            sb.append(s);
            sb.append(" : ");
        }
        return sb.toString();
    }

    @Override
    public void restoreStopped() throws MessageException {

    }

    @Override
    public Message createMessageFromJSON(final JSONObject message) {
        return new CalendarMessage(message, mLog);
    }

    /**
     * A local calendar is created only when at least one item is to be restored and none was
     * found. The lookup then runs again so later inserts get its id.
     */
    @Override
    public void setRestorableContentCount(int contentCount) {
        if (contentCount > 0 && localCalendarData == null) {
            createNewLocalCalendar();
            getLocalCalendarData();
        }
    }

    /**
     * Inserts a calendar with the local account type, named from app resources, with owner access
     * and the default time zone. Failures are only logged; the caller learns the result by looking
     * the calendar up again.
     */
    private void createNewLocalCalendar() {
        try{
            if (mContext != null) {
                String accountName = mContext.getResources().getString(R.string.mct_local_calendar_name);
                String calendarDisplayName = mContext.getResources().getString(R.string.mct_local_calendar_display_name);
                String ownerName = mContext.getResources().getString(R.string.mct_local_calendar_account_owner_name);

                ContentResolver cr = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
                // The local account type does not contain the Google marker, so
                // getPhoneCalendarData accepts this calendar.
                values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
                values.put(CalendarContract.Calendars.NAME, accountName);
                values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
                values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                values.put(CalendarContract.Calendars.VISIBLE, 1);
                values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, Integer.valueOf(CalendarContract.Calendars.CAL_ACCESS_OWNER));
                values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ownerName);
                int calendarColor = mContext.getColor(R.color.mct_local_calendar_color);
                values.put(CalendarContract.Calendars.CALENDAR_COLOR, calendarColor);
                values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());

                Uri calendarsContentUri = CalendarContract.Calendars.CONTENT_URI;
                if(calendarsContentUri != null) {
                    Uri.Builder builder = calendarsContentUri.buildUpon();
                    // The provider takes new calendar rows from sync adapters, so the URI marks
                    // the caller as one and names the account the row belongs to.
                    builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
                    builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
                    builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
                    Uri uri = builder.build();

                    if(cr != null) {
                        cr.insert(uri, values);
                    }
                }
            }
        } catch (Exception ex) {
            mLog.e(TAG, "Exception in createNewLocalCalendar() : CalendarEventsStore", ex);
        }
    }
}
