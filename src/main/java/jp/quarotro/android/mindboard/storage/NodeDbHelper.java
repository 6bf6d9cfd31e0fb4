/*
 * Opens the SQLite database of mind-map nodes, one row per node, holding its file, an optional
 * parent, position, size, colours, drawing settings and type. Version 2 added borderType and
 * canvasScale. New databases get both columns in onCreate, while older ones gain them on upgrade.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NodeDbHelper extends SQLiteOpenHelper {
	private final Context ctx;
	public NodeDbHelper(Context context) {
		super(context, "node.db", null, 2);
		ctx = context;
	}
	public Context getContext(){
		return ctx;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		//テーブルを作成
		db.execSQL(
				"create table node_tbl (_id integer primary key autoincrement, "
	    		+ "fileId integer not null, "
	    		+ "parentId integer , "
	    		+ "x integer not null, "
	    		+ "y integer not null, "
	    		+ "width integer not null, "
	    		+ "height integer not null, "
	    		+ "lineColor integer not null, "
	    		+ "drawingScale integer not null, "
	    		+ "drawingWidth integer not null, "
	    		+ "drawingColor integer not null, "
	    		+ "type integer not null, "
	    		+ "borderType integer, "//ver 2
	    		+ "canvasScale text"//ver 2
        + ")");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// Only the step from 1 to 2 is migrated, and existing rows hold null in both new columns.
		if(oldVer == 1 && newVer == 2){
			//node_tbl
			db.execSQL(
					"alter table node_tbl add column borderType integer ;");
			db.execSQL(
					"alter table node_tbl add column canvasScale text ;");
		}
	}
}
