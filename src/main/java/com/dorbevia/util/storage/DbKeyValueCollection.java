/*
 * Keeps string pairs in a table named by collectionName, with key as primary key; every method
 * synchronizes on the instance.
 */
package com.dorbevia.util.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** A key/value collection kept in a table of its own SQLite database. */
public class DbKeyValueCollection extends SQLiteOpenHelper implements KeyValueCollection {
    private final String table;

    public DbKeyValueCollection(Context context, String collectionName, String dbName) {
        super(context, dbName, null, 1);
        this.table = collectionName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table name is joined into the SQL without quoting, so collectionName must be a plain
        // SQL identifier.
        db.execSQL("create table if not exists " + table + " (key text primary key, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The create statement runs on every open, so a second collection sharing an existing
        // dbName still gets its table; "if not exists" makes this a no-op otherwise.
        onCreate(db);
    }

    @Override
    public synchronized String get(String key) {
        Cursor c = getReadableDatabase().query(table, new String[] { "value" }, "key=?", new String[] { key }, null, null, null);
        try {
            // Null when no row has the key; a value stored as null also reads back as null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE removes the row holding the same key before inserting, so put on an
        // existing key overwrites its value.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized boolean contains(String key) {
        // Because this goes through get, a key stored with a null value reports false.
        return get(key) != null;
    }

    @Override
    public synchronized void remove(String key) {
        getWritableDatabase().delete(table, "key=?", new String[] { key });
    }

    @Override
    public synchronized void clear() {
        // Deletes every row of this collection's table but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
