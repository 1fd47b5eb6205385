/*
 * Builds one calendar event from a JSON object whose keys are event column names, and holds it as
 * a Message. The constructor stores the JSON and the logger, then walks every key and passes each
 * key and value through setProperties, which routes known keys to setters. Two keys do more than
 * set a field: "Reminders" reads the reminder array back out of the stored JSON, and "travelTime"
 * adds one extra reminder. Parse errors are logged, not thrown, so a partly filled object can come
 * out of the constructor.
 */
package com.minonia.mct.sdk.content.extraction.calendar;

import android.text.TextUtils;

import com.bridato.lcc.mm.model.Message;
import com.minonia.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarMessage extends Message {

	private static final String TAG = "CalendarMessage";
	public String id;
	public String calendar_id;
	public String calendar_display_name;
	public String account_type;
	public String account_name;
	public String title;
	/**
	 * Starts empty and only grows: setDescription and appendToDescription both append, so a later
	 * value is added to an earlier one and never replaces it.
	 */
	public StringBuffer description = new StringBuffer("");
	public String event_location;
	public String dtstart;
	public String dtend;
	public String event_timezone;
	public String has_alarm;
	public String all_day;
	public String availability;
	public String access_level;
	public String status;
	public String has_attendee_data;
	public String duration;
	public String rrule;
	public String rdate;
	/**
	 * Filled by the "Reminders" key and by the "travelTime" key, in whichever order they are met;
	 * if it is non-empty after parsing, has_alarm is forced to "1".
	 */
	ArrayList<CalendarReminder> reminderArrayList = new ArrayList<>();
	/**
	 * The raw event object; parseReminders reads its "Reminders" array again instead of using the
	 * string passed to setProperties.
	 */
	JSONObject calendarJson;

	@Override
	public String getId() {
		// A null or empty id reads as "0", which is what updateTravelTimeToReminders gets if
		// "travelTime" is parsed before "_id".
		return TextUtils.isEmpty(this.id) ? "0" : id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getCalendar_id() {
		return calendar_id;
	}

	public void setCalendar_id(String calendar_id) {
		this.calendar_id = calendar_id;
	}

	public String getCalendar_display_name() {
		return calendar_display_name;
	}

	public void setCalendar_display_name(String calendar_display_name) {
		this.calendar_display_name = calendar_display_name;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public String getAccount_name() {
		return account_name;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description.toString();
	}

	/**
	 * Appends, so calling it twice joins both texts with nothing between them.
	 */
	public void setDescription(String description) {
		this.description.append(description);
	}

	/**
	 * Adds a trailing newline, so the key order matters: url "u" then description "d" gives
	 * "u\nd", while description first gives "du\n".
	 */
	public void appendToDescription(String description) {
		this.description.append(description);
		this.description.append("\n");
	}

	public String getEvent_location() {
		return event_location;
	}

	public void setEvent_location(String event_location) {
		this.event_location = event_location;
	}

	public String getDtstart() {
		return dtstart;
	}

	public void setDtstart(String dtstart) {
		this.dtstart = dtstart;
	}

	public String getDtend() {
		return dtend;
	}

	public void setDtend(String dtend) {
		this.dtend = dtend;
	}

	public String getEvent_timezone() {
		return event_timezone;
	}

	public void setEvent_timezone(String event_timezone) {
		this.event_timezone = event_timezone;
	}

	public String getHas_alarm() {
		return has_alarm;
	}

	public void setHas_alarm(String has_alarm) {
		this.has_alarm = has_alarm;
	}

	public String getAll_day() {
		return all_day;
	}

	public void setAll_day(String all_day) {
		this.all_day = all_day;
	}

	public String getAvailability() {
		return availability;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getAccess_level() {
		return access_level;
	}

	public void setAccess_level(String access_level) {
		this.access_level = access_level;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public void setStatus(String status) {
		this.status = status;
	}

	public String getHas_attendee_data() {
		return has_attendee_data;
	}

	public void setHas_attendee_data(String has_attendee_data) {
		this.has_attendee_data = has_attendee_data;
	}

	@Override
	public Long getDuration() {
		try {
			return Long.parseLong(duration);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getDurationString() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public String getRdate() {
		return rdate;
	}

	public void setRdate(String rdate) {
		this.rdate = rdate;
	}

	public ArrayList<CalendarReminder> getReminderArrayList() {
		return reminderArrayList;
	}

	public void setReminderArrayList(ArrayList<CalendarReminder> reminderArrayList) {
		this.reminderArrayList = reminderArrayList;
	}

	public JSONObject getCalendarJson() {
		return calendarJson;
	}

	public void setCalendarJson(JSONObject calendarJson) {
		this.calendarJson = calendarJson;
	}

	Log mLog;
	public int deleted;

	public CalendarMessage(JSONObject calJsonEvent, Log mLog) {

		this.calendarJson = calJsonEvent;
		// Must be assigned before parsing starts, because parseCalenderEvents and setProperties
		// log through it.
		this.mLog = mLog;
		parseCalenderEvents();
	}

	private void parseCalenderEvents() {
		try {
			if (calendarJson != null) {
				// Keys are handled in the order names() returns them, and that order decides how
				// "_id", "travelTime", "description" and "url" interact. An exception that escapes
				// this loop stops parsing, leaves the remaining keys unread, and is only logged.
				JSONArray jsonKeys = calendarJson.names();
				int keysCount = jsonKeys.length();
				for (int jCount = 0; jCount < keysCount; jCount++) {
					String key = jsonKeys.get(jCount).toString();
					String value = calendarJson.get(key).toString();
					mLog.d(TAG, "Calendar Events : Key-Value : " + key + " - " + value);
					setProperties(key, value);
				}
			}
			// Runs after every key has been handled, so a non-empty reminder list overrides the
			// hasAlarm key: hasAlarm "0" plus one reminder still leaves "1".
			if (reminderArrayList != null && reminderArrayList.size() > 0) {
				this.setHas_alarm("1");
			}
		} catch (Exception ex) {
			mLog.e(TAG, "Exception in parseCalenderEvents() : CalendarMessage", ex);
		}
	}

	public void setProperties(String key, String value) {
		try {
			// Empty keys or values are skipped, so the field keeps its earlier value; keys that
			// match no case are silently ignored.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				switch (key) {
					case "_id":
						this.setId(value);
						break;
					case "calendar_id":
						this.setCalendar_id(value);
						break;
					case "calendar_displayName":
						this.setCalendar_display_name(value);
						break;
					case "account_type":
						this.setAccount_type(value);
						break;
					case "account_name":
						this.setAccount_name(value);
						break;
					case "title":
						this.setTitle(value);
						break;
					case "description":
						this.setDescription(value);
						break;
					case "eventLocation":
						this.setEvent_location(value);
						break;
					case "dtstart":
						this.setDtstart(value);
						break;
					case "dtend":
						this.setDtend(value);
						break;
					case "eventTimezone":
						this.setEvent_timezone(value);
						break;
					case "hasAlarm":
						this.setHas_alarm(value);
						break;
					case "allDay":
						this.setAll_day(value);
						break;
					case "availability":
						this.setAvailability(value);
						break;
					case "accessLevel":
						this.setAccess_level(value);
						break;
					case "eventStatus":
						this.setStatus(value);
						break;
					case "hasAttendeeData":
						this.setHas_attendee_data(value);
						break;
					case "duration":
						this.setDuration(value);
						break;
					case "rrule":
						this.setRrule(value);
						break;
					case "rdate":
						this.setRdate(value);
						break;
					case "deleted":
						// A non-numeric value throws NumberFormatException, which the catch below
						// logs, and deleted stays at its previous value.
						this.setDeleted(Integer.parseInt(value));
						break;
					case "Reminders":
						// The string value is not used here; the reminders are built from the JSON
						// array held in calendarJson.
						parseReminders();
						break;
					case "url":
						this.appendToDescription(value);
						break;
					case "travelTime":
						// A non-numeric value is handled like "deleted": it is logged and no
						// reminder is added.
						updateTravelTimeToReminders(Integer.parseInt(value));
						break;

				}
			}
		} catch (Exception ex) {
			mLog.e(TAG, "Exception in setProperties() : CalendarMessage", ex);
		}
	}

	private void updateTravelTimeToReminders(int travelTimeInterval) {
		mLog.d(TAG, "updating travel time in reminders : " + travelTimeInterval);
		if (reminderArrayList != null) {
			int reminderMinutes = travelTimeInterval;
			if (reminderMinutes > 0) {
				// The event id must already be numeric. When no "_id" has been seen yet, getId
				// gives "0". A non-numeric id throws, the exception is caught in setProperties,
				// and no reminder is added.
				int currentNumbers = Integer.parseInt(this.getId());
				// The last argument is the interval divided by 60 using integer division: 900
				// gives 15, and any value from 1 to 59 gives 0.
				CalendarReminder cr = new CalendarReminder(1, currentNumbers,
						currentNumbers, reminderMinutes / 60);
				reminderArrayList.add(cr);
				this.setHas_alarm("1");
			}
		}
	}

	private void parseReminders() {
		try {
			// Each array element becomes one reminder appended to the list; an element that fails
			// to parse ends the loop, and the reminders added before it are kept.
			if (calendarJson != null && calendarJson.has("Reminders")) {
				JSONArray reminderJsonArr = calendarJson.getJSONArray("Reminders");
				if (reminderJsonArr != null) {
					for (int i = 0; i < reminderJsonArr.length(); i++) {
						JSONObject jobj = reminderJsonArr.getJSONObject(i);
						CalendarReminder calReminder = new CalendarReminder(jobj);
						reminderArrayList.add(calReminder);
					}
				}
			}

		} catch (Exception ex) {
			mLog.e(TAG, "Exception in parseReminders() : CalendarMessage", ex);
		}
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	@Override
	public String toString() {
		// Leaves out the deleted flag and the raw JSON, so two objects that print the same can
		// still differ in those.
		return "CalendarMessage{" +
				"id='" + id + '\'' +
				", calendar_id='" + calendar_id + '\'' +
				", calendar_display_name='" + calendar_display_name + '\'' +
				", account_type='" + account_type + '\'' +
				", account_name='" + account_name + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", event_location='" + event_location + '\'' +
				", dtstart='" + dtstart + '\'' +
				", dtend='" + dtend + '\'' +
				", event_timezone='" + event_timezone + '\'' +
				", has_alarm='" + has_alarm + '\'' +
				", all_day='" + all_day + '\'' +
				", availability='" + availability + '\'' +
				", access_level='" + access_level + '\'' +
				", status='" + status + '\'' +
				", has_attendee_data='" + has_attendee_data + '\'' +
				", duration='" + duration + '\'' +
				", rrule='" + rrule + '\'' +
				", rdate='" + rdate + '\'' +
				", reminderArrayList=" + reminderArrayList +
				'}';
	}
}
