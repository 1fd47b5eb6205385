/*
 * Stores a transfer inventory in a two-table SQLite database. Rows in items carry the kind (media
 * or standard), type, id, original path and the full item JSON; a single settings row holds the
 * settings JSON. The populate methods serialize containers into rows, while the getters rebuild
 * Item, ItemCollection or Settings objects by parsing the stored JSON. The database is opened
 * writable in the constructor and stays open until close; the static getSettings opens and closes
 * an instance of its own.
 */
package com.minonia.mct.sdk.content.transfer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The inventory of a transfer kept in SQLite: its items (media by type, standard categories by
 * name) and its settings. This one is the target's copy of what the source offers; DB_SOURCE_SIDE keeps the
 * source's own inventory in a database of its own.
 */
public class DB {

    /**
     * The default file name used by the public constructor; subclasses pass another name through
     * the protected constructor.
     */
    private static final String TARGET_DATABASE = "mct_inventory_target.db";
    private static final String TABLE_ITEMS = "items";
    private static final String TABLE_SETTINGS = "settings";
    private static final String KIND_MEDIA = "media";
    private static final String KIND_STANDARD = "standard";

    private final SQLiteOpenHelper mHelper;
    private final SQLiteDatabase mDatabase;

    public DB(Context context) {
        this(context, TARGET_DATABASE);
    }

    protected DB(Context context, String databaseName) {
        // Version 1 with an empty onUpgrade means that a version bump leaves the existing tables
        // as they are.
        mHelper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_ITEMS + " (kind TEXT, type TEXT, id TEXT, path TEXT, json TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening here creates the tables on first use; a failure to open throws from the
        // constructor.
        mDatabase = mHelper.getWritableDatabase();
    }

    public void close() {
        mHelper.close();
    }

    /**
     * Empties both tables but keeps the schema and the file.
     */
    public void clear() {
        mDatabase.delete(TABLE_ITEMS, null, null);
        mDatabase.delete(TABLE_SETTINGS, null, null);
    }

    /** Replaces the stored settings. */
    public void populate(Settings settings) {
        ContentValues values = new ContentValues();
        try {
            values.put("json", settings.asJson().toString());
        } catch (JSONException e) {
            // A serialization failure aborts before the old settings are deleted, so they stay
            // intact.
            throw new IllegalArgumentException("Settings have no JSON form", e);
        }
        // Deleting before inserting keeps at most one settings row, and getSettings reads only the
        // first.
        mDatabase.delete(TABLE_SETTINGS, null, null);
        mDatabase.insert(TABLE_SETTINGS, null, values);
    }

    /** The stored settings, or null when none are stored. */
    public Settings getSettings() {
        Cursor cursor = mDatabase.query(TABLE_SETTINGS, new String[] { "json" }, null, null, null, null, null);
        try {
            // An empty table gives null rather than an empty Settings.
            return cursor.moveToFirst() ? new Settings(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            throw new IllegalStateException("Stored settings unreadable", e);
        } finally {
            cursor.close();
        }
    }

    /** The settings the target received. */
    public static Settings getSettings(Context context) {
        DB db = new DB(context);
        try {
            return db.getSettings();
        } finally {
            db.close();
        }
    }

    /** Adds the collection's items; a standard item replaces the stored one of that name. */
    public void populate(ItemCollection collection) {
        // One transaction makes the batch all-or-nothing: an exception from insert skips
        // setTransactionSuccessful, and every row of the batch is rolled back.
        mDatabase.beginTransaction();
        try {
            for (String type : collection.getMediaTypes()) {
                // Media items are appended without a duplicate check, so populating the same item
                // twice stores two rows.
                for (Item item : collection.getMediaItems(type).values()) {
                    insert(KIND_MEDIA, type, item);
                }
            }
            for (String name : collection.getStandardTypes()) {
                // Standard items are keyed by name: this delete keeps one row per name, e.g.
                // populating contacts.sync twice leaves only the newer row.
                mDatabase.delete(TABLE_ITEMS, "kind=? AND type=?", new String[] { KIND_STANDARD, name });
                insert(KIND_STANDARD, name, collection.getStandardItem(name));
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    private void insert(String kind, String type, Item item) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("type", type);
        values.put("id", item.getId());
        // The original path has a column of its own, so getItemCollection(String) can filter by
        // folder without parsing JSON.
        values.put("path", item.getOriginalPath());
        try {
            values.put("json", item.asJSON().toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Item " + item.getId() + " has no JSON form", e);
        }
        mDatabase.insert(TABLE_ITEMS, null, values);
    }

    public Item getStandardItem(String name) {
        return first("kind=? AND type=?", new String[] { KIND_STANDARD, name });
    }

    /** A media item by id, or else a standard item by name. */
    public Item getItem(String id) {
        // Searches the id column across both kinds and returns the first matching row, or null
        // when none matches.
        return first("id=?", new String[] { id });
    }

    public ItemCollection getItemCollection() {
        ItemCollection collection = new ItemCollection();
        Cursor cursor = mDatabase.query(TABLE_ITEMS, new String[] { "kind", "type", "json" }, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Item item = new Item(new JSONObject(cursor.getString(2)));
                // Any kind other than media is treated as standard, with the type column as the
                // standard name.
                if (KIND_MEDIA.equals(cursor.getString(0))) {
                    collection.addMediaItem(item, cursor.getString(1));
                } else {
                    collection.addStandardItem(cursor.getString(1), item);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored item unreadable", e);
        } finally {
            cursor.close();
        }
        return collection;
    }

    /**
     * The media items directly in folder, with its sub folders (those holding media items further
     * down) listed in the collection's Additional as name to path.
     */
    public ItemCollection getItemCollection(String folder) {
        ItemCollection collection = new ItemCollection();
        File root = new File(folder);
        // The trailing separator keeps the folder /data/a from matching /data/ab/x.
        String prefix = root.getPath() + File.separator;
        Cursor cursor = mDatabase.query(TABLE_ITEMS, new String[] { "type", "path", "json" }, "kind=? AND path LIKE ?",
                new String[] { KIND_MEDIA, prefix + "%" }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // SQLite's LIKE treats _ and % in the folder as wildcards and ignores ASCII case,
                // so the query only narrows the rows and startsWith repeats the test exactly.
                if (!cursor.getString(1).startsWith(prefix)) {
                    continue;
                }
                File parent = new File(cursor.getString(1)).getParentFile();
                // Items whose parent is the folder itself are returned as media items.
                if (root.equals(parent)) {
                    collection.addMediaItem(new Item(new JSONObject(cursor.getString(2))), cursor.getString(0));
                } else {
                    // Deeper items climb to their ancestor just below the folder, e.g. folder /m
                    // with /m/a/b/x.jpg gives the sub folder a at /m/a.
                    while (!root.equals(parent.getParentFile())) {
                        parent = parent.getParentFile();
                    }
                    // Every item under one sub folder puts the same name and path again, so each
                    // sub folder name appears once.
                    collection.getAdditional().getItems().put(parent.getName(), parent.getPath());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Stored item unreadable", e);
        } finally {
            cursor.close();
        }
        return collection;
    }

    private Item first(String selection, String[] selectionArgs) {
        // The limit of 1 stops the query at the first match; with no order clause, which row comes
        // first is unspecified when several match.
        Cursor cursor = mDatabase.query(TABLE_ITEMS, new String[] { "json" }, selection, selectionArgs, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new Item(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            throw new IllegalStateException("Stored item unreadable", e);
        } finally {
            cursor.close();
        }
    }
}
