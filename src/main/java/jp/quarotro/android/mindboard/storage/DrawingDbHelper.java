/*
 * Opens drawing.db at schema version 1, whose single table stores one drawing text per nodeId.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DrawingDbHelper extends SQLiteOpenHelper {

	public DrawingDbHelper(Context context) {
		super(context, "drawing.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table drawing_tbl (_id integer primary key autoincrement, nodeId integer not null, drawing text not null )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, which discards every stored
		// drawing.
		db.execSQL("drop table if exists drawing_tbl");
		onCreate(db);
	}
	
}
