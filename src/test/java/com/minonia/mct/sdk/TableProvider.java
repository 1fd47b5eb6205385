/*
 * Backs every test provider authority with one static map from "authority + path" to a list of
 * ContentValues rows. The put and rows helpers let tests seed and inspect tables directly. query,
 * insert and the static helpers all share that map, whichever registered provider instance
 * receives the call. setUp must run before use in each test, because it both registers the
 * authorities and clears earlier rows.
 */
package com.minonia.mct.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A content provider for tests: rows put per authority and path, queried with the projection and
 * a selection of "column=?" terms joined by AND (other selections return every row); inserts are
 * kept as rows.
 */
public class TableProvider extends ContentProvider {

    private static final Map<String, List<ContentValues>> TABLES = new HashMap<>();

    /** Registers the provider for these authorities and drops all rows. */
    public static void setUp(String... authorities) {
        TABLES.clear();
        for (String authority : authorities) {
            // Robolectric creates and registers a separate provider instance for each authority;
            // all of them read and write the shared TABLES.
            Robolectric.setupContentProvider(TableProvider.class, authority);
        }
    }

    /**
     * Takes alternating column names and values. Integer and Long values are stored as long,
     * byte[] as a blob, and any other value is cast to String. An odd number of arguments runs
     * past the array end.
     */
    public static void put(Uri uri, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof Long || value instanceof Integer) {
                row.put((String) columnsAndValues[i], ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                row.put((String) columnsAndValues[i], (byte[]) value);
            } else {
                row.put((String) columnsAndValues[i], (String) value);
            }
        }
        rows(uri).add(row);
    }

    /**
     * Returns the live list, creating an empty table on first use, so rows added to it are
     * immediately visible to queries.
     */
    public static List<ContentValues> rows(Uri uri) {
        String key = uri.getAuthority() + uri.getPath();
        if (!TABLES.containsKey(key)) {
            TABLES.put(key, new ArrayList<ContentValues>());
        }
        return TABLES.get(key);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = rows(uri);
        // Without a projection, the columns are the keys of the first row, in HashMap order; an
        // empty table with no projection yields a cursor with no columns.
        String[] columns = projection != null ? projection
                : rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        // A selection such as "account_type=? AND deleted=?" matches the pattern and splits into
        // ["account_type", "deleted"]. A selection such as "_id>3" does not match, leaves the
        // filters empty and lets every row through.
        String[] filters = selection != null && selection.matches("\\w+=\\?( (?i:and) \\w+=\\?)*")
                ? selection.split("=\\?( (?i:and) )?") : new String[0];
        MatrixCursor cursor = new MatrixCursor(columns);
        rows:
        for (ContentValues row : rows) {
            for (int i = 0; i < filters.length; i++) {
                // Compares the i-th selection argument with the row's value as a string, so a Long
                // 11 matches "11"; a row without the column gives null and is skipped.
                if (!selectionArgs[i].equals(row.getAsString(filters[i]))) {
                    continue rows;
                }
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Columns the row lacks are filled with null in the cursor.
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows(uri).add(values);
        // The returned URI ends in the table's new row count, for example .../1 after the first
        // insert.
        return Uri.withAppendedPath(uri, String.valueOf(rows(uri).size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports zero rows affected; rows disappear only through setUp.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Leaves rows unchanged and reports zero rows affected.
        return 0;
    }
}
