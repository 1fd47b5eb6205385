/*
 * Creates and versions the SQLite file behind the message-state store, under a name the caller
 * chooses; the table gets an autoincrement row id beside the two id columns.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of the message_state table (client_id, server_id).
 */
public class MessageStateDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public MessageStateDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    public String getName() {
        return getDatabaseName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, client_id TEXT, server_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored pairing and rebuilds the empty table, because
        // no migration is done.
        db.execSQL("DROP TABLE IF EXISTS message_state");
        onCreate(db);
    }
}
