package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.Telephony;

import com.bridato.lcc.mm.model.Message;
import com.minonia.mct.sdk.content.extraction.messages.call.CallClientMessageStore;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.util.Log;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the phone's SMS, MMS (with their attachment files), call log and settings to the JSON
 * files of a Result: one JSON array per message category, one object per message.
 */
public class MctMessagesUtil {

    private static final String TAG = "MctMessagesUtil";
    private static final String[] SMS_COLUMNS = { Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE,
            Telephony.Sms.DATE_SENT, Telephony.Sms.TYPE, Telephony.Sms.READ, Telephony.Sms.SEEN, Telephony.Sms.STATUS,
            Telephony.Sms.SUBJECT, Telephony.Sms.SERVICE_CENTER, Telephony.Sms.LOCKED };
    private static final String[] MMS_COLUMNS = { BaseColumns._ID, Telephony.Mms.DATE, Telephony.Mms.DATE_SENT,
            Telephony.Mms.MESSAGE_BOX, Telephony.Mms.READ, Telephony.Mms.SEEN, Telephony.Mms.SUBJECT,
            Telephony.Mms.SUBJECT_CHARSET, Telephony.Mms.CONTENT_TYPE, Telephony.Mms.MESSAGE_TYPE, Telephony.Mms.LOCKED };
    private static final String[] MMS_ADDR_COLUMNS = { Telephony.Mms.Addr.ADDRESS, Telephony.Mms.Addr.TYPE,
            Telephony.Mms.Addr.CHARSET };
    private static final String[] MMS_PART_COLUMNS = { BaseColumns._ID, Telephony.Mms.Part.CONTENT_TYPE,
            Telephony.Mms.Part.NAME, Telephony.Mms.Part.CONTENT_LOCATION, Telephony.Mms.Part.CONTENT_ID,
            Telephony.Mms.Part.CHARSET, Telephony.Mms.Part.TEXT };
    private static final String[] CALL_COLUMNS = { BaseColumns._ID, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
            CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.NEW };
    static final String ATTACHMENTS_FOLDER = "mms_attachments";

    /** Listener of one export or import run. */
    public interface ProgressListener {
        void error(Exception e);

        void finished(int count);

        void progress(int count, int total);

        void cancelled(int count);
    }

    /** Turns the current row of a cursor into the JSON of one message. */
    private interface RowWriter {
        JSONObject write(Cursor cursor) throws Exception;
    }

    private final Context mContext;
    private final Log mLog;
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
        result.setSmsCount(count);
        return count;
    }

    /** Each MMS row with its addresses and parts; part files go to the result's attachments folder. */
    public int exportMms(final Result result, String category, ProgressListener listener) {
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
        int count = (settings == null || settings.getWallPapers() == null ? 0 : settings.getWallPapers().getWallpapers().size())
                + (settings == null || settings.getWifis() == null ? 0 : settings.getWifis().getWifis().size());
        try {
            String json = settings == null ? "{}" : settings.asJson().toString();
            FileUtils.writeStringToFile(result.getFile(category), json, StandardCharsets.UTF_8);
        } catch (Exception e) {
            mLog.e(TAG, "export of settings failed", e);
            listener.error(e);
            return 0;
        }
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
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write("[");
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                throw new IOException("No provider for " + uri);
            }
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                if (mShuttingDown) {
                    writer.write("]");
                    listener.cancelled(count);
                    return count;
                }
                writer.write((count > 0 ? ",\n" : "\n") + rowWriter.write(cursor));
                listener.progress(++count, total);
            }
            writer.write("]");
        } catch (Exception e) {
            mLog.e(TAG, "export of %s failed", uri, e);
            listener.error(e);
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        listener.finished(count);
        return count;
    }

    private JSONArray rowsToJSON(Uri uri, String[] projection, String selection, String[] selectionArgs) throws JSONException {
        JSONArray rows = new JSONArray();
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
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
