/*
 * Opens the SQLite database that holds each tab's file order as a linked list. Each row maps a
 * fileId to the next fileId within one tabIndex. Version 2 adds the tabIndex column. New databases
 * create it in onCreate, while upgrades from version 1 add it and put every existing row into the
 * default tab.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileOrderDbHelper extends SQLiteOpenHelper {
    public FileOrderDbHelper(Context ctx) {
        super(ctx, "fileorder.db", null, 2);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        //prepare for ファイルの一覧表示順
        db.execSQL(
                "create table fileorder_tbl (_id integer primary key autoincrement, "
                + "fileId integer not null, "
                + "next integer not null, "
                + "tabIndex integer "
                + ")"
        );
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Only the step from 1 to 2 is handled; any other version pair leaves the schema as it is.
        if(oldVer == 1 && newVer == 2){
            //add new column "tabIndex"
            db.execSQL(
                    "alter table fileorder_tbl add column tabIndex integer ;");
            //migreate fileorder_tbl
            ContentValues initial = new ContentValues();
            initial.put("tabIndex", FileDbHelper.defaultTabIndex);
            // A null where clause updates every row, so all existing orderings end up in the
            // default tab.
            db.update("fileorder_tbl", initial, null, null);
        }
    }
}
