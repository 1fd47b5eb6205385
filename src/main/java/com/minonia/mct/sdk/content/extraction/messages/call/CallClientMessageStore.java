/*
 * Maps between message objects and rows of the Android call log, reached through the
 * ContentResolver. addMessage builds ContentValues from the message's direction, number, date,
 * duration and parsed attributes, and inserts them. createMessage turns a cursor row back into a
 * call message. The ids handed out are the call log row id prefixed with CALL_PREFIX; getMessage,
 * deleteMessage and containsMessage pass the id through trimPrefix before calling the shared logic
 * in AbstractClientMessageStore. findMatchingMessages looks for existing rows equal to a message
 * on number, date, duration and type.
 */
package com.minonia.mct.sdk.content.extraction.messages.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.mct.sdk.content.extraction.messages.AbstractClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.AttributeDescription;
import com.minonia.mct.sdk.content.extraction.messages.ClientMessageStore;
import com.minonia.mct.sdk.content.extraction.messages.MessageDirection;
import com.minonia.mct.sdk.content.extraction.messages.MessageType;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * An implementation of {@link ClientMessageStore} for call messages
 * 
 */
public class CallClientMessageStore extends AbstractClientMessageStore implements ClientMessageStore {

	public static final String CALL_PREFIX = "c";
	public static final String CONTENT_URI = "content://call_log/calls";
	private static final String LOG_TAG = "CallClientMessageStore";

	public static final AttributeDescription MSG_BOX = new AttributeDescription("msg_box", AttributeDescription.DBType.INT, 8, "g");
	public static final AttributeDescription TYPE = new AttributeDescription("type", AttributeDescription.DBType.INT, 8, "a");
	public static final AttributeDescription NEW = new AttributeDescription("new", AttributeDescription.DBType.INT, 8, "b");

	/**
	 * The four placeholders are bound in this order: number, date, duration, type.
	 * findMatchingMessages builds its argument array in the same order.
	 */
	private static final String COMPARE_SELECTION = CallLog.Calls.NUMBER + "=? and " + CallLog.Calls.DATE + "=? and " + CallLog.Calls.DURATION + "=? and " + CallLog.Calls.TYPE + "=?";

	/**
	 * attrMap looks these up by name when parsing a message's attributes, and createAttributes
	 * uses the array when reading a row.
	 */
	static final AttributeDescription[] ATTRIBUTES = new AttributeDescription[] { MSG_BOX, TYPE, NEW, };

	/**
	 * Columns fetched by getMessage; createMessage(Cursor) looks up duration, date, number and
	 * type in them by name.
	 */
	private static final String[] PROJECTION = new String[] { CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.NEW, };

	HashMap<String, AttributeDescription> attrMap = null;

	public CallClientMessageStore(Log log, ContentResolver contentResolver, int pageSize, int insertBatchSize) {
		super(MessageType.CALL, log, contentResolver, pageSize, insertBatchSize, -1);
		// Keyed by attrName; two descriptions with the same name would leave only the later one.
		this.attrMap = new HashMap<String, AttributeDescription>(CallClientMessageStore.ATTRIBUTES.length);
		for (AttributeDescription desc : CallClientMessageStore.ATTRIBUTES) {
			this.attrMap.put(desc.attrName, desc);
		}
	}

	@Override
	public String addMessage(Message message) throws MessageException {
		try {
			Uri uri = mContentResolver.insert(CallLog.Calls.CONTENT_URI, createContentValues(message));
			if (uri == null)
				throw new MessageException("No message URI returned from insertion");

			// For example, a returned URI ending in 42 gives the id c42.
			String id = uri.getLastPathSegment();
			return CALL_PREFIX + id;
		} catch (Exception e) {
			// Any failure, including the null-URI case thrown above, is logged together with a
			// dump of the message and rethrown wrapped in a new MessageException.
			mLog.e(LOG_TAG, "Failed to insert a message");
			dumpMessageToLogCat(message);
			throw new MessageException(e);
		}
	}

	@Override
	public Message getMessage(String guid) throws MessageException {
		// The row URI is the call log URI with the unprefixed id appended, so c42 reads row 42.
		return super.getMessage(Uri.parse(CallLog.Calls.CONTENT_URI + "/" + trimPrefix(guid, CALL_PREFIX)), guid, PROJECTION);
	}

	@Override
	public void deleteMessage(String guid) throws MessageException {
		super.deleteMessage(CallLog.Calls.CONTENT_URI, trimPrefix(guid, CALL_PREFIX));
	}

	@Override
	public boolean containsMessage(String guid) throws MessageException {
		return super.containsMessage(CallLog.Calls.CONTENT_URI, trimPrefix(guid, CALL_PREFIX));
	}

	@Override
	public void deleteAllMessages() throws MessageException {
		super.deleteAllMessages(CallLog.Calls.CONTENT_URI);
	}

	@Override
	public int size(boolean includeDeleted) throws MessageException {
		return super.size(CallLog.Calls.CONTENT_URI, includeDeleted);
	}

	@Override
	public MessageIdIterator getMessageIdIterator(boolean includeDeleted) throws MessageException {
		return super.getMessageIdIterator(CallLog.Calls.CONTENT_URI, CALL_PREFIX, includeDeleted);
	}

	@Override
	public void restoreStopped() throws MessageException {
		// nothing to do here for now.

	}

	private ContentValues createContentValues(Message message) {
		ContentValues values = new ContentValues();

		String contact = null;
		long date = 0;

		// Direction is compared case-insensitively; any value other than OUT is stored as an
		// incoming call.
		boolean out = message.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
		if (out) {
			// message was sent out so set the recipient
			contact = message.getRecipientList().get(0).toString();
			date = message.getSent().getTime();
		} else {
			// message was received so set the sender's number
			contact = message.getSender();
			date = message.getReceived().getTime();
		}
		values.put(CallLog.Calls.DATE, date);
		// A missing duration is stored as 0, the same value findMatchingMessages compares against.
		if (message.getDuration() == null) {
			values.put(CallLog.Calls.DURATION, 0);
		} else {
			values.put(CallLog.Calls.DURATION, message.getDuration());
		}
		values.put(CallLog.Calls.NUMBER, contact);
		// Default type, presentation and new flag; attributes parsed below may override them.
		int sdk = Build.VERSION.SDK_INT;
		// Below KitKat these defaults are not written, so the type comes only from the parsed
		// attributes.
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			values.put(CallLog.Calls.TYPE, out ? CallLog.Calls.OUTGOING_TYPE : CallLog.Calls.INCOMING_TYPE);
			values.put(CallLog.Calls.NUMBER_PRESENTATION, CallLog.Calls.PRESENTATION_ALLOWED);
			values.put(CallLog.Calls.NEW, 1);
		}
		parseAttributes(values, message.getAttributeList(), attrMap);
		// Runs after parseAttributes so that it checks the final type, whichever source set it.
		mapUnsupportedType(values);
		return values;
	}

	private void mapUnsupportedType(ContentValues values) {
		// Incoming, outgoing and missed call types are kept as they are.
		int type = values.getAsInteger(CallLog.Calls.TYPE);
		// INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE are 1, 2 and 3 in CallLog.Calls, so a type
		// of 4, for example, is rewritten to 1.
		if (type >= CallLog.Calls.INCOMING_TYPE && type <= CallLog.Calls.MISSED_TYPE) {
			return;
		}

		// Any other type value is replaced by the incoming type.
		values.remove(CallLog.Calls.TYPE);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
	}

	@Override
	public List<String> findMatchingMessages(Message m, long timeoutAmount) throws MessageException {
		String contact;
		long date;
		// Contact and date are picked exactly as createContentValues picks them, so a message
		// matches the row its own insertion would produce.
		boolean out = m.getDirection().equalsIgnoreCase(MessageDirection.OUT.toString());
		if (out) {
			contact = m.getRecipientList().get(0).toString();
			date = m.getSent().getTime();
		} else {
			contact = m.getSender();
			date = m.getReceived().getTime();
		}
		String duration = m.getDuration() == null ? "0" : String.valueOf(m.getDuration());
		// The compared type comes from the message's type attribute, not from its direction.
		String type = getAttributeByName(TYPE.attrName, m.getAttributeList());

		String[] selectionArgs = new String[] { contact, String.valueOf(date), duration, type };

		Cursor c = null;
		List<String> results = new ArrayList<String>();
		try {

			mLog.d(LOG_TAG, "query string: %s values: %s %s %s %s", COMPARE_SELECTION, selectionArgs[0], selectionArgs[1], selectionArgs[2], selectionArgs[3]);

			// Only _ID is fetched; each matching row becomes a guid, for example row 42 gives c42.
			c = mContentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls._ID }, COMPARE_SELECTION, selectionArgs, null);

			if (c == null) {
				mLog.e(LOG_TAG, "Failed to query a message");
				dumpMessageToLogCat(m);
				throw new MessageException();
			}

			while (c.moveToNext()) {
				results.add(CALL_PREFIX + c.getLong(0));
			}
		} catch (Exception e) {
			// The null-cursor MessageException above is also caught here and wrapped once more.
			throw new MessageException(e);
		} finally {
			safeClose(c);
		}
		return results;
	}

	@Override
	protected Message createMessage(Cursor c) throws MessageException {
		Message message = new Message();
		message.setType(MessageType.CALL.toString());
		message.setDuration(c.getLong(c.getColumnIndex(CallLog.Calls.DURATION)));
		int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
		String phone = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
		long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));

		if (type == CallLog.Calls.OUTGOING_TYPE) {
			// outgoing call
			message.getRecipientList().add(phone);
			message.setSent(new Date(date));
			message.setDirection(MessageDirection.OUT.toString());
		} else {
			// incoming call
			message.setSender(phone);
			message.setReceived(new Date(date));
			message.setDirection(MessageDirection.IN.toString());
		}

		createAttributes(c, message.getAttributeList(), ATTRIBUTES);

		dumpMessageToLogCat(message);
		return message;
	}

	/**
	 * Same mapping as createMessage(Cursor), but the caller supplies the column indexes, so they
	 * are not looked up by name for every row.
	 */
	public Message createMessage(Cursor c, int durCol, int typeCol, int numCol, int dateCol) throws MessageException {
		Message message = new Message();
		message.setType(MessageType.CALL.toString());
		message.setDuration(c.getLong(durCol));
		int type = c.getInt(typeCol);
		String number = c.getString(numCol);
		long date = c.getLong(dateCol);

		if (type == CallLog.Calls.OUTGOING_TYPE) {
			// outgoing call
			message.getRecipientList().add(number);
			message.setSent(new Date(date));
			message.setDirection(MessageDirection.OUT.toString());
		} else {
			// incoming call
			message.setSender(number);
			message.setReceived(new Date(date));
			message.setDirection(MessageDirection.IN.toString());
		}

		createAttributes(c, message.getAttributeList(), ATTRIBUTES);

		dumpMessageToLogCat(message);
		return message;
	}

	@Override
	public AttributeDescription[] getAttrDescArray() {
		return ATTRIBUTES;
	}

	@Override
	public AttributeDescription[] getPartAttrDescArray() {
		// Calls have no part or extra attributes; callers get null here rather than an empty
		// array.
		return null;
	}

	@Override
	public AttributeDescription[] getExtraAttributes() {
		return null;
	}

}
