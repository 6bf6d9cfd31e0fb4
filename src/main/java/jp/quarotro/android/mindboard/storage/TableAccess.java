/*
 * Gives each table class the open helper's readable and writable databases, and a clear that
 * deletes every row of the subclass's table.
 */
package jp.quarotro.android.mindboard.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

abstract class TableAccess implements Clearable {
	
	private SQLiteOpenHelper helper;
	
	TableAccess(SQLiteOpenHelper helper){
		this.helper = helper;
	}
	
	/**
	 * Subclasses return a fixed name, which clear and the subclasses' queries concatenate into
	 * their SQL.
	 */
	protected abstract String getTableName();
	
	@Override
	public void clear() {
		SQLiteDatabase db = getWritableDb();
		try{
			// delete all.
			db.execSQL("delete from "+getTableName());
		}finally{
			db.close();
		}
	}
	
	/**
	 * 書き込み可能DBを取得する<br>
	 * （呼び出し側にてdbを開けたらcloseすべし）。
	 */
	protected final SQLiteDatabase getWritableDb(){
		return helper.getWritableDatabase();
	}
	
	protected final SQLiteDatabase getReadableDb(){
		return helper.getReadableDatabase();
	}

}
