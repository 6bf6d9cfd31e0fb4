/*
 * Stores each node's drawing as JSON line-list text in drawing_tbl, keyed by nodeId. Reads go
 * through getDrawing, which looks up the row and inserts an empty one when none exists. That gives
 * a later saveDrawing, which only updates, a row to write to. Every method opens its own database
 * handle and closes it before returning.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import com.dorbevia.core.common.model.StyledElement;
import com.a.a.a.io.LineListJson;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;

public class DrawingTable extends TableAccess implements NodeCache {
	
	public DrawingTable(DrawingDbHelper helper){
		super(helper);
	}
	
	private static NodeStyleHolder readDrawing(Cursor c){
		
		// Column 0 is the nodeId read as a string and column 1 is the JSON text, matching the
		// select in findDrawing.
		NodeStyleHolder drawing = new DrawingNode(c.getString(0));
		drawing.setLines(LineListJson.parseLines(c.getString(1)));
		
		return drawing;
	}
	private NodeStyleHolder findDrawing(long nodeId){
		
		NodeStyleHolder drawingInfo = null;
		
		SQLiteDatabase db = getReadableDb();
		try{
			Cursor c = db.rawQuery("select nodeId,drawing from "+getTableName()+" where nodeId=?",
					new String[]{nodeId+""});
			// Only the first matching row is read; null is returned when the node has no row.
			if(c.moveToFirst()){
				drawingInfo = readDrawing(c);
			}
			c.close();
		}finally{
			db.close();
		}
		
		return drawingInfo;
	}
	
	private NodeStyleHolder insertDrawing(long nodeId){

		SQLiteDatabase db = getWritableDb();
		try{
			ContentValues insertMap= new ContentValues();
			insertMap.put("nodeId", nodeId);
			insertMap.put("drawing", "{\"lineList\":[]}");
			
			db.insertOrThrow(getTableName(), null, insertMap);
			
			// Re-reads through getDrawing, so the returned holder is parsed from the stored row in
			// the same way as one found by lookup.
			return getDrawing(nodeId);
		}finally{
			db.close();
		}
	}

	@Override
	protected final String getTableName() {
		return "drawing_tbl";
	}
	
    @Override
    public final NodeStyleHolder getDrawing(long nodeId) {

    	NodeStyleHolder drawingInfo = findDrawing(nodeId);
    	if(drawingInfo ==  null){
    		drawingInfo = insertDrawing(nodeId);
    	}
        return drawingInfo;
    }
    @Override
    public final void saveDrawing(StyledElement drawing){
    	SQLiteDatabase db = getWritableDb();
    	try{
    		ContentValues updateMap = new ContentValues();
        	
        	updateMap.put("nodeId", drawing.getNodeId());
        	
        	StringWriter strOut = new StringWriter();
        	
        	JsonWriter writer = new JsonWriter(strOut);
	    	try {
				// If writing the JSON throws IOException, the update is skipped; otherwise only an
				// existing row with a matching nodeId is changed.
				LineListJson.writeLines(drawing.getLines(), writer);
				updateMap.put("drawing", strOut.toString());
				writer.close();
				strOut.close();
				
				db.update(getTableName(), updateMap, "nodeId=?", new String[]{drawing.getNodeId()});
			} catch (IOException e) {
				// 書き込み失敗時は保存しない
			}
    	}finally{
    		db.close();
    	}
    }

    @Override
    public final void deleteDrawing(long nodeId) {
    	SQLiteDatabase db = getWritableDb();
    	try{
    		db.execSQL("delete from " + getTableName() + " where nodeId=? ", new String[]{nodeId+""});
    	}finally{
    		db.close();
    	}
    }
	@Override
	public NodeStyleHolder loadDrawing(long nodeId) {
		return getDrawing(nodeId);
	}
}
