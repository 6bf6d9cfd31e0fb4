/*
 * Opens file.db at schema version 2, with one table of per-file settings.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDbHelper extends SQLiteOpenHelper {

	public static int defaultTabIndex = 0;
	public static int defaultTabCount = 3;
	
	public FileDbHelper(Context context) {
		super(context, "file.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// diffX and diffY are the only nullable columns, in line with version 2 adding them to
		// existing tables.
		db.execSQL("create table file_tbl (_id integer primary key autoincrement, canvasScale text not null, backgroundColor integer not null, themeName text not null, selected integer not null, diffX integer , diffY integer )");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only the upgrade from 1 to 2 is handled, by adding the diffX and diffY columns; any
		// other version pair leaves the schema unchanged.
		if(oldVersion == 1 && newVersion == 2){
			db.execSQL("alter table file_tbl add column diffX integer ;");
			db.execSQL("alter table file_tbl add column diffY integer ;");
		}
	}
	
}
