/*
 * Keeps one row per file in file_tbl, holding its scale, background color, theme name, diffX and
 * diffY, and turns rows into NodeInfo objects. Files are ordered newest first by descending
 * autoincrement _id, an order shared by getFileId, getLatestId and forEachId. -1 stands for no
 * file. Each method opens a database handle for its own query and closes it in finally.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.Theme;
import com.dorbevia.store.ChangeListener;
import com.dorbevia.theme.ThemeFactory;
import jp.quarotro.android.mindboard.model.NodeInfo;

public class FileTable extends TableAccess implements FileIdSource {
	
	public FileTable(FileDbHelper helper){
		super(helper);
	}
	
	private static float parseScale(String scale){
		// Falls back to 1 when the text is null or not a number, because Float.valueOf throws and
		// the exception is swallowed; "1.5" gives 1.5.
		float ret = 1;
		try{
			ret = Float.valueOf(scale);
		}catch (Exception e) {}
		return ret;
	}
	
	private static NodeAttributes readFile(long fileId, Cursor c){
		
		final String scale = c.getString(0);
		final int bgColor = c.getInt(1);
		final String theme = c.getString(2);
		final int diffX = c.getInt(3);
		final int diffY = c.getInt(4);
		
		return new NodeInfo(fileId, parseScale(scale), bgColor, parseTheme(theme), diffX, diffY);
	}
	
	/**
	 * DBにファイルを追加する。
	 */
	private long insertFile(DocumentSettings theme){

		SQLiteDatabase db = getWritableDb();
		try{
	
			ContentValues insertMap= new ContentValues();
			// New files start at scale 1.0, unselected, with zero diffX and diffY. The theme
			// type's name is stored in lower case so that parseTheme can match it back.
			insertMap.put("canvasScale", "1.0");
			insertMap.put("backgroundColor", theme.getBackgroundColor());
			insertMap.put("themeName", theme.getThemeType().name().toLowerCase());
			insertMap.put("selected", 0);
			insertMap.put("diffX", 0);
			insertMap.put("diffY", 0);

			// Returns the new row's _id; insertOrThrow throws SQLException if the insert fails.
			return db.insertOrThrow(getTableName(), null, insertMap);
	
		}finally{
			db.close();
		}
		
	}
	
	/**
	 * 該当するthemeが無い場合、defaultが返る。
	 */
	private static Theme parseTheme(String theme){
		
		Theme[] values = Theme.values();
		
		// Compares lower-cased enum names with the stored text exactly, so null or an unknown name
		// ends in the default theme's type.
		for(Theme t : values){
			if(t.name().toLowerCase().equals(theme)){
				return t;
			}
		}
		
		return ThemeFactory.getDefaultTheme().getThemeType();
	}
	
	/**
	 * 新しい順でindex番目のfileIdを返す（無ければ-1）。
	 */
	@Override
	public final long getFileId(int index){
		
		if(index < 0){
			return -1;
		}
		
		long fileId = -1;
		
		SQLiteDatabase db = getReadableDb();
		try{
			
			Cursor c = db.rawQuery("select _id from " + getTableName() + " order by _id DESC", new String[]{});
			// Example: ids 5, 3, 1 sort as 5, 3, 1. Index 1 moves the cursor from position -1 by 2
			// to position 1 and reads 3, while index 3 fails the count check and returns -1.
			if(index < c.getCount()){
				c.move(index + 1);
				fileId = c.getLong(0);
			}
			c.close();
			
		}finally{
			db.close();
		}
		return fileId;
	}
	final long addFile(DocumentSettings theme){
		return insertFile(theme);
	}
	final void deleteFile(long fileId) {
		
		SQLiteDatabase db = getWritableDb();
	    try{
	    	
	        db.delete(getTableName(),
	        		"_id=?", new String[]{fileId+""});
	        
	    }finally{
	    	db.close();
	    }
	}
	
    /**
     * フィールドの更新を行う。
     * @param file
     */
	public final void updateFile(NodeAttributes file){
        
        SQLiteDatabase db = getWritableDb();
        try{
            
            ContentValues updateMap = new ContentValues();
            // The scale is written as the float's string form, which parseScale reads back; the
            // selected column is left as it was.
            updateMap.put("canvasScale", "" + file.getScale());
            updateMap.put("backgroundColor", file.getBackgroundColor());
            updateMap.put("themeName", file.getTheme().name().toLowerCase());
            updateMap.put("diffX", file.getDiffX());
            updateMap.put("diffY", file.getDiffY());
            
            db.update(getTableName(), updateMap, "_id=?", new String[]{file.getId() + ""});
            
        }finally{
            db.close();
        }
	}
	/**
	 * idのリストを繰り返す。
	 * @param listener
	 */
	public final void forEachId(ChangeListener listener){
		SQLiteDatabase db = getReadableDb();
		try{
			
			Cursor c = db.rawQuery("select _id from " + getTableName() + " order by _id DESC", new String[]{});
			if(c.moveToFirst()){
				do{
					// The listener gets the cursor position, starting at 0 for the newest id,
					// along with the id itself.
					listener.onFile(c.getPosition(), c.getLong(0));
				}while(c.moveToNext());
			}
			c.close();
		}finally{
			db.close();
			// onFinished runs in finally, so it fires after an empty table and even when the query
			// throws.
			listener.onFinished();
		}
	}
	/**
	 * ファイルが存在するか否かを返す。
	 * @param fileId
	 */
	public final boolean exists(long fileId){
		
		// -1 is the not-found value from getFileId, so it is rejected without a query.
		if(fileId == -1){
			return false;
		}
		
		boolean exists = false;
		
		SQLiteDatabase db = getReadableDb();
		try{
			Cursor c = db.rawQuery("select _id from " + getTableName() + " where _id=?", new String[]{""+fileId});
			if(c.getCount() > 0){
				exists = true;
			}
			c.close();
		}finally{
			db.close();
		}
		
		return exists;
	}
    public final NodeAttributes loadFile(long fileId){
    	
        NodeAttributes ret = null;
        
        SQLiteDatabase db = getReadableDb();
    	try{
    		
    		Cursor c = db.rawQuery("select canvasScale,backgroundColor,themeName,diffX,diffY from " + getTableName() + " where _id=?",
    	        		new String[]{fileId+""});

    		if(c.moveToFirst()){
    			ret = readFile(fileId, c);
    		}
    		c.close();
    	}finally{
    		db.close();
    	}
    	
    	return ret;
    }
	
    /**
     * @return ファイルの数
     */
	@Override
	public final int size() {
		
		int size = 0;
		
		SQLiteDatabase db = getReadableDb();
		try{
			
			Cursor c = db.rawQuery("select _id from " + getTableName(), new String[]{});
			size = c.getCount();
			c.close();
			
		}finally{
			db.close();
		}
		
		return size;
	}

	public final long getLatestId(){
		// Newest file id, or -1 when the table is empty.
		return getFileId(0);
	}
	
	@Override
	protected final String getTableName() {
		return "file_tbl";
	}
}
