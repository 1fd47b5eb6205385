/*
 * Moves the phone's SMS, MMS, call log and settings between content providers and JSON files held
 * by a Result. Each export method passes a Uri, a column list and a RowWriter to export, which
 * streams one JSON object per cursor row into an array file; MMS export also writes each non-text
 * part to a file in a fresh attachments folder. Each resume method passes a RowRestorer to
 * restore, which reads the whole array, skips the rows an earlier run handled and inserts the rest
 * unless a matching row exists. Settings go through SettingsIO parts instead. The shared
 * mShuttingDown flag stops both loops between rows.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.Telephony;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.messages.call.CallClientMessageStore;
import com.minonia.mct.sdk.content.extractors.settings.BookmarksIO;
import com.minonia.mct.sdk.content.extractors.settings.SettingsIO;
import com.minonia.mct.sdk.content.extractors.settings.UserDictionaryIO;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.util.Log;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Writes the phone's SMS, MMS (with their attachment files), call log and settings to the JSON
 * files of a Result: one JSON array per message category, one object per message; and restores
 * them from such files on the target (resume*, import*), skipping what the phone already holds.
 */
public class MctMessagesUtil {

    private static final String TAG = "MctMessagesUtil";
    /**
     * The columns written per SMS; _ID is left out, so restored rows get new ids from the
     * provider.
     */
    private static final String[] SMS_COLUMNS = { Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE,
            Telephony.Sms.DATE_SENT, Telephony.Sms.TYPE, Telephony.Sms.READ, Telephony.Sms.SEEN, Telephony.Sms.STATUS,
            Telephony.Sms.SUBJECT, Telephony.Sms.SERVICE_CENTER, Telephony.Sms.LOCKED };
    /**
     * _ID must stay first, because exportMms reads it with getString(0) to find the message's
     * addresses and parts.
     */
    private static final String[] MMS_COLUMNS = { BaseColumns._ID, Telephony.Mms.DATE, Telephony.Mms.DATE_SENT,
            Telephony.Mms.MESSAGE_BOX, Telephony.Mms.READ, Telephony.Mms.SEEN, Telephony.Mms.SUBJECT,
            Telephony.Mms.SUBJECT_CHARSET, Telephony.Mms.CONTENT_TYPE, Telephony.Mms.MESSAGE_TYPE, Telephony.Mms.LOCKED };
    private static final String[] MMS_ADDR_COLUMNS = { Telephony.Mms.Addr.ADDRESS, Telephony.Mms.Addr.TYPE,
            Telephony.Mms.Addr.CHARSET };
    private static final String[] MMS_PART_COLUMNS = { BaseColumns._ID, Telephony.Mms.Part.CONTENT_TYPE,
            Telephony.Mms.Part.NAME, Telephony.Mms.Part.CONTENT_LOCATION, Telephony.Mms.Part.CONTENT_ID,
            Telephony.Mms.Part.CHARSET, Telephony.Mms.Part.TEXT };
    /**
     * Positions 1 to 4 here (DURATION, TYPE, NUMBER, DATE) are the numbers passed to createMessage
     * in exportCalls, and _ID at 0 builds the call's id, so reordering this list breaks both.
     */
    private static final String[] CALL_COLUMNS = { BaseColumns._ID, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
            CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.NEW };
    /**
     * Name of the folder under the cache dir that exportMms empties and then fills with part
     * files.
     */
    static final String ATTACHMENTS_FOLDER = "mms_attachments";

    /** Listener of one export or import run. */
    public interface ProgressListener {
        void error(Exception e);

        void finished(int count);

        void progress(int count, int total);

        void cancelled(int count);
    }

    /** Asked before each restored message: true stops the restore. */
    public interface CancelHandler {
        boolean isCancelled();
    }

    /** Writes one message of an import file; false when the phone already holds it. */
    private interface RowRestorer {
        boolean restore(JSONObject row) throws Exception;
    }

    /** Turns the current row of a cursor into the JSON of one message. */
    private interface RowWriter {
        JSONObject write(Cursor cursor) throws Exception;
    }

    private final Context mContext;
    private final Log mLog;
    /**
     * Volatile so that a setShuttingDown call from another thread is seen by a running export or
     * restore loop, which checks the flag before each row.
     */
    private volatile boolean mShuttingDown;

    public MctMessagesUtil(Context context, Log log) {
        mContext = context;
        mLog = log;
    }

    public void setShuttingDown(boolean shuttingDown) {
        mShuttingDown = shuttingDown;
    }

    public int exportSms(Result result, String category, ProgressListener listener) {
        int count = export(Telephony.Sms.CONTENT_URI, SMS_COLUMNS, result.getFile(category), listener, new RowWriter() {
            @Override
            public JSONObject write(Cursor cursor) throws JSONException {
                return rowToJSON(cursor);
            }
        });
        // The count stored in the result is the number of rows written, which is below the query's
        // total when the export is stopped or fails.
        result.setSmsCount(count);
        return count;
    }

    /** Each MMS row with its addresses and parts; part files go to the result's attachments folder. */
    public int exportMms(final Result result, String category, ProgressListener listener) {
        // The folder is deleted and recreated first so part files from an earlier export do not
        // mix with this one's.
        final File folder = new File(mContext.getCacheDir(), ATTACHMENTS_FOLDER);
        FileUtils.deleteQuietly(folder);
        folder.mkdirs();
        result.setAttachmentsFolder(folder);
        int count = export(Telephony.Mms.CONTENT_URI, MMS_COLUMNS, result.getFile(category), listener, new RowWriter() {
            @Override
            public JSONObject write(Cursor cursor) throws Exception {
                JSONObject mms = rowToJSON(cursor);
                String id = cursor.getString(0);
                mms.put("addresses", rowsToJSON(Uri.parse("content://mms/" + id + "/addr"), MMS_ADDR_COLUMNS, null, null));
                JSONArray parts = rowsToJSON(Uri.parse("content://mms/part"), MMS_PART_COLUMNS,
                        Telephony.Mms.Part.MSG_ID + "=?", new String[] { id });
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject part = parts.getJSONObject(i);
                    // Text parts carry their content inline in the TEXT column. Every other part
                    // has its bytes copied to a file named after the MMS and part ids, for example
                    // "12_40" for part 40 of MMS 12, and that name is kept under the part's "file"
                    // key.
                    if (!part.has(Telephony.Mms.Part.TEXT)) {
                        String name = id + "_" + part.getString(BaseColumns._ID);
                        copyPart(Uri.parse("content://mms/part/" + part.getString(BaseColumns._ID)), new File(folder, name), result);
                        part.put("file", name);
                    }
                }
                mms.put("parts", parts);
                return mms;
            }
        });
        result.setMmsCount(count);
        return count;
    }

    private void copyPart(Uri uri, File target, Result result) throws IOException {
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            // A provider that gives no stream adds no file and nothing to the attachment count or
            // size.
            if (in != null) {
                FileUtils.copyInputStreamToFile(in, target);
                result.setAttachmentCount(result.getAttachmentCount() + 1);
                result.setAttachmentsSize(result.getAttachmentsSize() + target.length());
            }
        }
    }

    /** Each call as CallClientMessageStore reads it, in that store's JSON form. */
    public int exportCalls(Result result, String category, ProgressListener listener) {
        final CallClientMessageStore store = new CallClientMessageStore(mLog, mContext.getContentResolver(), 100, 100);
        return export(CallLog.Calls.CONTENT_URI, CALL_COLUMNS, result.getFile(category), listener, new RowWriter() {
            @Override
            public JSONObject write(Cursor cursor) throws Exception {
                Message message = store.createMessage(cursor, 1, 2, 3, 4);
                // The id is CALL_PREFIX followed by the call's _ID from column 0, and
                // createJSONFromMessage writes it as the "id" key.
                message.setId(CallClientMessageStore.CALL_PREFIX + cursor.getLong(0));
                return store.createJSONFromMessage(message);
            }
        });
    }

    /**
     * Writes the settings (wallpapers, Wi-Fi networks...) as one JSON object and returns how many
     * wallpapers and networks it holds.
     */
    public int exportSettings(Result result, String category, ProgressListener listener, Settings settings) {
        // Counts only wallpapers and Wi-Fi networks: 2 wallpapers and 5 networks give 7, whatever
        // bookmarks or dictionary words the object also holds.
        int count = (settings == null || settings.getWallPapers() == null ? 0 : settings.getWallPapers().getWallpapers().size())
                + (settings == null || settings.getWifis() == null ? 0 : settings.getWifis().getWifis().size());
        try {
            // With no settings an empty object "{}" is written, so the file still holds valid
            // JSON.
            String json = settings == null ? "{}" : settings.asJson().toString();
            FileUtils.writeStringToFile(result.getFile(category), json, StandardCharsets.UTF_8);
        } catch (Exception e) {
            mLog.e(TAG, "export of settings failed", e);
            listener.error(e);
            return 0;
        }
        // Progress is reported once as complete, because the whole object is written in one step.
        listener.progress(count, count);
        listener.finished(count);
        return count;
    }

    /**
     * Writes one JSON object per row of the query into file, as a JSON array. Returns the number
     * written; a stop through setShuttingDown ends the array early and reports cancelled.
     */
    private int export(Uri uri, String[] projection, File file, ProgressListener listener, RowWriter rowWriter) {
        int count = 0;
        Cursor cursor = null;
        // The writer owns the file, and try-with-resources closes it on every path, including the
        // early return on shutdown.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write("[");
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            // A null cursor is turned into an exception so it takes the same error path as a
            // failed query.
            if (cursor == null) {
                throw new IOException("No provider for " + uri);
            }
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                // Checked before each row. The array is closed with "]" so the rows written so far
                // stay a readable JSON array, and cancelled reports how many rows it holds.
                if (mShuttingDown) {
                    writer.write("]");
                    listener.cancelled(count);
                    return count;
                }
                // A newline goes before each object and a comma between objects, so three rows
                // give "[\n{..},\n{..},\n{..}]".
                writer.write((count > 0 ? ",\n" : "\n") + rowWriter.write(cursor));
                // ++count runs first, so progress reports the rows written so far, for example 1
                // of 50 after the first row.
                listener.progress(++count, total);
            }
            writer.write("]");
        } catch (Exception e) {
            mLog.e(TAG, "export of %s failed", uri, e);
            listener.error(e);
            // On failure the number of rows written so far is returned and finished is not called;
            // error is the only report.
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        listener.finished(count);
        return count;
    }

    /** Restores the SMS of result's sms file; restoreCounter messages were restored before. */
    public int resumeSms(Context context, Result result, ProgressListener listener, CancelHandler cancelHandler,
                         int categoryCount, int restoreCounter) {
        // A row counts as present when address, date and body all match a row the phone already
        // has; such a row is counted as skipped rather than inserted.
        return restore(result.getFile("sms.sync"), listener, cancelHandler, categoryCount, restoreCounter, new RowRestorer() {
            @Override
            public boolean restore(JSONObject sms) {
                if (exists(Telephony.Sms.CONTENT_URI, sms, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY)) {
                    return false;
                }
                // The whole exported object becomes the row values, so every column that rowToJSON
                // wrote is restored as it was.
                mContext.getContentResolver().insert(Telephony.Sms.CONTENT_URI, toValues(sms));
                return true;
            }
        });
    }

    /** Restores the MMS of result's mms file, their part files read from its attachments folder. */
    public int resumeMms(Context context, final Result result, ProgressListener listener, CancelHandler cancelHandler,
                         int categoryCount, int restoreCounter) {
        return restore(result.getFile("mms.sync"), listener, cancelHandler, categoryCount, restoreCounter, new RowRestorer() {
            @Override
            public boolean restore(JSONObject mms) throws Exception {
                // An MMS counts as present when one with the same date and message box exists.
                if (exists(Telephony.Mms.CONTENT_URI, mms, Telephony.Mms.DATE, Telephony.Mms.MESSAGE_BOX)) {
                    return false;
                }
                // addresses and parts are nested arrays, not MMS columns, so they are taken out
                // before toValues; dropping _ID lets the provider assign a new id.
                JSONArray addresses = (JSONArray) mms.remove("addresses");
                JSONArray parts = (JSONArray) mms.remove("parts");
                mms.remove(BaseColumns._ID);
                Uri uri = mContext.getContentResolver().insert(Telephony.Mms.CONTENT_URI, toValues(mms));
                // The new id, taken from the inserted row's Uri, ties the addresses and parts to
                // the restored message rather than to the id it had when exported.
                String id = uri.getLastPathSegment();
                for (int i = 0; addresses != null && i < addresses.length(); i++) {
                    ContentValues values = toValues(addresses.getJSONObject(i));
                    values.put(Telephony.Mms.Addr.MSG_ID, id);
                    mContext.getContentResolver().insert(Uri.parse("content://mms/" + id + "/addr"), values);
                }
                for (int i = 0; parts != null && i < parts.length(); i++) {
                    JSONObject part = parts.getJSONObject(i);
                    // "file" is removed so it is not inserted as a column; it names the part's
                    // data in the attachments folder.
                    String name = (String) part.remove("file");
                    part.remove(BaseColumns._ID);
                    ContentValues values = toValues(part);
                    values.put(Telephony.Mms.Part.MSG_ID, id);
                    Uri partUri = mContext.getContentResolver().insert(Uri.parse("content://mms/" + id + "/part"), values);
                    if (name != null && result.getAttachmentsFolder() != null) {
                        // Both streams are closed by try-with-resources, which also closes the zip
                        // when the attachment came from one.
                        try (InputStream in = openAttachment(result.getAttachmentsFolder(), name);
                             OutputStream out = mContext.getContentResolver().openOutputStream(partUri)) {
                            IOUtils.copy(in, out);
                        }
                    }
                }
                return true;
            }
        });
    }

    /** A part file from the attachments folder, or from the source's zip of that folder. */
    private static InputStream openAttachment(File attachments, String name) throws IOException {
        if (attachments.isDirectory()) {
            return new FileInputStream(new File(attachments, name));
        }
        // The zip stays open while the entry is read. The wrapper's close shuts the entry stream
        // and then the zip, so the caller owns both through one stream.
        final ZipFile zip = new ZipFile(attachments);
        return new FilterInputStream(zip.getInputStream(zip.getEntry(name))) {
            @Override
            public void close() throws IOException {
                super.close();
                zip.close();
            }
        };
    }

    /** Restores the calls of result's call log file through CallClientMessageStore. */
    public int resumeCallLogs(Context context, Result result, ProgressListener listener, CancelHandler cancelHandler,
                              int categoryCount, int restoreCounter) {
        final CallClientMessageStore store = new CallClientMessageStore(mLog, mContext.getContentResolver(), 100, 100);
        return restore(result.getFile("calllogs.sync"), listener, cancelHandler, categoryCount, restoreCounter, new RowRestorer() {
            @Override
            public boolean restore(JSONObject call) throws Exception {
                Message message = store.createMessageFromJSON(call);
                // The call is rebuilt from its JSON and skipped when the store already finds a
                // matching call; 0 is the timeoutAmount passed to findMatchingMessages.
                if (!store.findMatchingMessages(message, 0).isEmpty()) {
                    return false;
                }
                store.addMessage(message);
                return true;
            }
        });
    }

    /** Restores the Wi-Fi networks, bookmarks and user dictionary of result's settings file. */
    public int importSettingDetails(Context context, Result result, ProgressListener listener, CancelHandler cancelHandler) {
        return importSettings(result, listener, cancelHandler, false);
    }

    /** Sets the wallpapers of result's settings file. */
    public int importWSettingDetails(Context context, Result result, ProgressListener listener, CancelHandler cancelHandler) {
        return importSettings(result, listener, cancelHandler, true);
    }

    private Settings readSettings(Result result, ProgressListener listener) {
        try {
            // Reads the whole file as one JSON object. A missing or malformed file is reported
            // through error and yields null, which importSettings turns into a count of 0.
            return new Settings(new JSONObject(FileUtils.readFileToString(result.getFile("settings.sync"), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            mLog.e(TAG, "settings file unreadable", e);
            listener.error(e);
            return null;
        }
    }

    /** Inserts the wallpapers, or else the other parts, in turn; the count is what they report complete. */
    private int importSettings(Result result, final ProgressListener listener, CancelHandler cancelHandler, boolean wallpapers) {
        Settings settings = readSettings(result, listener);
        if (settings == null) {
            return 0;
        }
        List<SettingsIO> parts = new ArrayList<SettingsIO>();
        if (wallpapers && settings.getWallPapers() != null) {
            parts.add(new WallpaperIO(mContext, settings.getWallPapers()));
        }
        if (!wallpapers && settings.getWifis() != null) {
            parts.add(new WifiIO(mContext, mLog, settings.getWifis()));
        }
        if (!wallpapers && settings.getBookmarks() != null) {
            parts.add(new BookmarksIO(mContext, settings.getBookmarks()));
        }
        if (!wallpapers && settings.getUserDictionary() != null) {
            parts.add(new UserDictionaryIO(mContext, settings.getUserDictionary()));
        }
        // A one-element array so the anonymous ContentProgress below can add to the total.
        final int[] count = { 0 };
        for (SettingsIO part : parts) {
            // Cancellation is checked only between parts, so a part that has started runs to its
            // end.
            if (cancelHandler != null && cancelHandler.isCancelled()) {
                listener.cancelled(count[0]);
                return count[0];
            }
            part.insert(new ContentProgress() {
                public void progress(ProgressInfo progressInfo) { }
                public void progress(String category, ProgressInfo progressInfo) { }
                public void complete() { }
                public void complete(String category, long size) {
                    // Each completed category adds its reported size, and the sum is reported as
                    // both done and total, so progress always reads as complete so far.
                    count[0] += size;
                    listener.progress(count[0], count[0]);
                }
                public void error(Exception e) {
                    listener.error(e);
                }
                public void error(String category, Exception e) {
                    listener.error(e);
                }
                public void cancelled() { }
            });
        }
        listener.finished(count[0]);
        return count[0];
    }

    /**
     * Restores the messages of a JSON array file after the first restoreCounter ones (restored by
     * an earlier, stopped run). Progress counts those too; the count finished and returned is the
     * number of messages up to the end, less the ones skipped as already present. A cancel reports
     * the position reached, where a resumed restore starts again.
     */
    private int restore(File file, ProgressListener listener, CancelHandler cancelHandler, int categoryCount,
                        int restoreCounter, RowRestorer restorer) {
        int position = 0;
        int duplicates = 0;
        try {
            JSONArray rows = new JSONArray(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
            // The larger of the expected count and the file's row count is the total: with
            // categoryCount 12 and 10 rows, progress runs toward 12.
            int total = Math.max(categoryCount, rows.length());
            for (; position < rows.length(); position++) {
                // Rows before restoreCounter were handled by the earlier run and are passed over
                // with no provider query; if restoreCounter is at or past the end, the loop simply
                // runs out.
                if (position < restoreCounter) {
                    continue;
                }
                if (mShuttingDown || (cancelHandler != null && cancelHandler.isCancelled())) {
                    // The returned position is the index of the first row not yet restored, which
                    // is the restoreCounter a resumed call should pass.
                    listener.cancelled(position);
                    return position;
                }
                if (!restorer.restore(rows.getJSONObject(position))) {
                    duplicates++;
                }
                // position + 1 counts the skipped leading rows as well, so a resumed run continues
                // the progress where the stopped one left off.
                listener.progress(position + 1, total);
            }
        } catch (Exception e) {
            mLog.e(TAG, "restore of %s failed", file, e);
            listener.error(e);
            // Here position is the index of the failing row, so that row is not counted.
            return position - duplicates;
        }
        // Example: 10 rows, restoreCounter 4, and two duplicates among rows 4 to 9. position ends
        // at 10 and finished gets 8, with the four earlier rows counted as restored.
        listener.finished(position - duplicates);
        return position - duplicates;
    }

    /** Whether the provider holds a row with the message's values of these columns. */
    private boolean exists(Uri uri, JSONObject message, String... columns) {
        StringBuilder selection = new StringBuilder();
        String[] args = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // Builds an AND of equality tests, such as "address=? AND date=? AND body=?", with the
            // message's values passed as arguments.
            selection.append(i > 0 ? " AND " : "").append(columns[i]).append("=?");
            // Every value is compared as optString text, so a numeric value of 5 is sent as "5".
            args[i] = message.optString(columns[i]);
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { BaseColumns._ID }, selection.toString(), args, null);
        if (cursor == null) {
            // No cursor is treated as no match, so the row gets inserted.
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** A JSON object of rowToJSON's form as row values. */
    private static ContentValues toValues(JSONObject json) {
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            // Every JSON number goes in as a long; anything else, booleans included, goes in as
            // its String.valueOf text.
            if (value instanceof Number) {
                values.put(key, ((Number) value).longValue());
            } else {
                values.put(key, String.valueOf(value));
            }
        }
        return values;
    }

    private JSONArray rowsToJSON(Uri uri, String[] projection, String selection, String[] selectionArgs) throws JSONException {
        JSONArray rows = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // A null cursor yields an empty array rather than an error, so a message without addresses
        // or parts still exports.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    rows.put(rowToJSON(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    /** The row's non-null columns, numbers as numbers. */
    private static JSONObject rowToJSON(Cursor cursor) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Only INTEGER columns become JSON numbers; other non-null columns are read as text,
            // and null columns get no key at all.
            int type = cursor.getType(i);
            if (type == Cursor.FIELD_TYPE_INTEGER) {
                json.put(cursor.getColumnName(i), cursor.getLong(i));
            } else if (type != Cursor.FIELD_TYPE_NULL) {
                json.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return json;
    }
}
