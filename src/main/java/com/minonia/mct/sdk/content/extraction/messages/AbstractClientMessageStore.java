/*
 * Gives the message stores their shared provider work: a subclass passes its content Uri, and
 * these methods query, count, delete or page through row ids, close every cursor they open and
 * turn any failure into a MessageException. Subclasses supply createMessage to turn a cursor row
 * into a Message, and the attribute descriptions that name the extra columns carried as
 * "name=value" strings. createAttributes builds those strings from a row, and parseAttributes
 * turns them back into typed ContentValues. The JSON methods give the same Message the form
 * written to and read from export files.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;
import com.minonia.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of the provider-backed message stores: the row operations on a content Uri, the
 * "name=value" attributes that carry extra columns, and the JSON form of a message used by the
 * export and restore files.
 */
public abstract class AbstractClientMessageStore implements ClientMessageStore {

    private static final String LOG_TAG = "AbstractClientMessageStore";
    private static final String ATTRIBUTE_SEPARATOR = "=";

    protected final MessageType mType;
    protected final Log mLog;
    protected final ContentResolver mContentResolver;
    protected final int mPageSize;
    protected int mRestorableContentCount;

    protected AbstractClientMessageStore(MessageType type, Log log, ContentResolver contentResolver, int pageSize,
                                         int insertBatchSize, int padding) {
        mType = type;
        mLog = log;
        mContentResolver = contentResolver;
        mPageSize = pageSize;
    }

    protected abstract Message createMessage(Cursor cursor) throws MessageException;

    protected abstract AttributeDescription[] getAttrDescArray();

    protected abstract AttributeDescription[] getPartAttrDescArray();

    protected abstract AttributeDescription[] getExtraAttributes();

    /**
     * The guid becomes the returned message's id, so callers get back the prefixed id they asked
     * for rather than the bare row id. An empty result returns null, but a provider that gives no
     * cursor at all throws.
     */
    protected Message getMessage(Uri uri, String guid, String[] projection) throws MessageException {
        Cursor c = null;
        try {
            c = mContentResolver.query(uri, projection, null, null, null);
            if (c == null) {
                throw new MessageException("No cursor for " + uri);
            }
            if (!c.moveToFirst()) {
                return null;
            }
            Message message = createMessage(c);
            message.setId(guid);
            return message;
        } catch (MessageException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageException(e);
        } finally {
            safeClose(c);
        }
    }

    protected void deleteMessage(Uri uri, String id) throws MessageException {
        try {
            mContentResolver.delete(uri, BaseColumns._ID + "=?", new String[] { id });
        } catch (Exception e) {
            throw new MessageException(e);
        }
    }

    protected boolean containsMessage(Uri uri, String id) throws MessageException {
        return countRows(uri, BaseColumns._ID + "=?", new String[] { id }) > 0;
    }

    protected void deleteAllMessages(Uri uri) throws MessageException {
        try {
            // A null selection deletes every row behind the Uri.
            mContentResolver.delete(uri, null, null);
        } catch (Exception e) {
            throw new MessageException(e);
        }
    }

    /** The providers of these stores keep no deleted rows, so includeDeleted changes nothing. */
    protected int size(Uri uri, boolean includeDeleted) throws MessageException {
        return countRows(uri, null, null);
    }

    /**
     * Counts by projecting only _ID and taking the cursor's row count, so no message content is
     * read; a null cursor is an error rather than zero.
     */
    private int countRows(Uri uri, String selection, String[] selectionArgs) throws MessageException {
        Cursor c = null;
        try {
            c = mContentResolver.query(uri, new String[] { BaseColumns._ID }, selection, selectionArgs, null);
            if (c == null) {
                throw new MessageException("No cursor for " + uri);
            }
            return c.getCount();
        } catch (MessageException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageException(e);
        } finally {
            safeClose(c);
        }
    }

    /** Reads the row ids a page (mPageSize rows) at a time and hands them out with the prefix. */
    protected MessageIdIterator getMessageIdIterator(final Uri uri, final String prefix, boolean includeDeleted)
            throws MessageException {
        // The cursor opened here belongs to the iterator below, which closes it once a refill
        // finds no more rows.
        final Cursor c;
        try {
            c = mContentResolver.query(uri, new String[] { BaseColumns._ID }, null, null, BaseColumns._ID);
        } catch (Exception e) {
            throw new MessageException(e);
        }
        if (c == null) {
            throw new MessageException("No cursor for " + uri);
        }
        return new MessageIdIterator() {
            private final List<String> mPage = new ArrayList<String>();

            @Override
            public boolean hasNext() throws MessageException {
                // Refills only when the current page is used up. A closed cursor means an earlier
                // refill came back empty, so no further rows are read.
                if (mPage.isEmpty() && !c.isClosed()) {
                    // Math.max keeps at least one row per refill when mPageSize is zero or
                    // negative. With mPageSize 100 and 250 rows, refills take 100, 100 and 50 ids;
                    // the fourth finds none and closes the cursor.
                    for (int i = 0; i < Math.max(mPageSize, 1) && c.moveToNext(); i++) {
                        // Column 0 is the only projected column, _ID, so row 42 is handed out as
                        // the prefix followed by 42.
                        mPage.add(prefix + c.getLong(0));
                    }
                    if (mPage.isEmpty()) {
                        safeClose(c);
                    }
                }
                return !mPage.isEmpty();
            }

            @Override
            public String next() throws MessageException {
                if (!hasNext()) {
                    throw new MessageException("No more messages");
                }
                return mPage.remove(0);
            }
        };
    }

    protected String trimPrefix(String guid, String prefix) {
        // A null guid, or one without the prefix, is returned unchanged.
        return (guid != null && guid.startsWith(prefix)) ? guid.substring(prefix.length()) : guid;
    }

    protected void safeClose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Adds one "name=value" attribute for each described column the cursor holds a value for. */
    protected void createAttributes(Cursor cursor, List<String> attributes, AttributeDescription[] descriptions) {
        for (AttributeDescription desc : descriptions) {
            // Columns missing from the cursor (index -1) and null values add nothing, so a message
            // carries only the attributes its row really has.
            int index = cursor.getColumnIndex(desc.attrName);
            if (index >= 0 && !cursor.isNull(index)) {
                // Every type is read through getString, so numbers travel as decimal text;
                // parseAttributes restores the type.
                attributes.add(desc.attrName + ATTRIBUTE_SEPARATOR + cursor.getString(index));
            }
        }
    }

    /** Puts each known attribute into the values, typed by its description; unknown ones are skipped. */
    protected void parseAttributes(ContentValues values, List<String> attributes, Map<String, AttributeDescription> attrMap) {
        for (String attribute : attributes) {
            // Splits at the first "=", so a value may itself hold "=": "x=a=b" gives name "x" and
            // value "a=b". An entry without "=", or with a name not in attrMap, is skipped.
            int separator = attribute.indexOf(ATTRIBUTE_SEPARATOR);
            AttributeDescription desc = separator < 0 ? null : attrMap.get(attribute.substring(0, separator));
            if (desc == null) {
                continue;
            }
            String value = attribute.substring(separator + 1);
            try {
                if (desc.type == AttributeDescription.DBType.INT) {
                    values.put(desc.attrName, Integer.parseInt(value));
                } else if (desc.type == AttributeDescription.DBType.LONG) {
                    values.put(desc.attrName, Long.parseLong(value));
                } else {
                    values.put(desc.attrName, value);
                }
            } catch (NumberFormatException e) {
                mLog.w(LOG_TAG, "Ignoring attribute %s", attribute);
            }
        }
    }

    protected String getAttributeByName(String name, List<String> attributes) {
        // Matching on the name plus "=" keeps a name from matching a longer name that starts with
        // it. The first matching entry wins, and null means there is none.
        String prefix = name + ATTRIBUTE_SEPARATOR;
        for (String attribute : attributes) {
            if (attribute.startsWith(prefix)) {
                return attribute.substring(prefix.length());
            }
        }
        return null;
    }

    protected void dumpMessageToLogCat(Message message) {
        mLog.d(LOG_TAG, "%s", message);
    }

    /** The JSON form of a message in the export files; createMessageFromJSON reads it back. */
    public JSONObject createJSONFromMessage(Message message) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", message.getId());
        json.put("type", message.getType());
        json.put("direction", message.getDirection());
        json.put("sender", message.getSender());
        json.put("recipients", new JSONArray(message.getRecipientList()));
        // Times are written as epoch milliseconds and left out when unset, so
        // createMessageFromJSON can leave them unset as well.
        if (message.getSent() != null) {
            json.put("sent", message.getSent().getTime());
        }
        if (message.getReceived() != null) {
            json.put("received", message.getReceived().getTime());
        }
        json.put("duration", message.getDuration());
        json.put("attributes", new JSONArray(message.getAttributeList()));
        return json;
    }

    public Message createMessageFromJSON(JSONObject json) {
        Message message = new Message();
        // Missing keys fall back to defaults: no type gives this store's type and no direction
        // gives IN, so a sparse row still yields a usable message.
        message.setId(json.optString("id", null));
        message.setType(json.optString("type", mType.toString()));
        message.setDirection(json.optString("direction", MessageDirection.IN.toString()));
        message.setSender(json.optString("sender", null));
        // Checked with has because optLong alone would turn a missing time into 0, the epoch,
        // instead of leaving it unset.
        if (json.has("sent")) {
            message.setSent(new Date(json.optLong("sent")));
        }
        if (json.has("received")) {
            message.setReceived(new Date(json.optLong("received")));
        }
        if (json.has("duration")) {
            message.setDuration(json.optLong("duration"));
        }
        JSONArray recipients = json.optJSONArray("recipients");
        // The null check lets a row without recipients or attributes yield a message with none.
        for (int i = 0; recipients != null && i < recipients.length(); i++) {
            message.getRecipientList().add(recipients.optString(i));
        }
        JSONArray attributes = json.optJSONArray("attributes");
        for (int i = 0; attributes != null && i < attributes.length(); i++) {
            message.getAttributeList().add(attributes.optString(i));
        }
        return message;
    }

    public void setRestorableContentCount(int contentCount) {
        mRestorableContentCount = contentCount;
    }
}
