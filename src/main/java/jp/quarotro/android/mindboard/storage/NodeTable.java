/*
 * SQLite access for mind-map nodes in node_tbl, one row per node keyed by _id and grouped by
 * fileId. Every query selects _id followed by the shared column list, and readNode maps those
 * positions onto a MindNode that carries the current theme and the change listener. New rows take
 * their colors and pen width from the parent, their size from the theme and a drawing scale that
 * depends on screen width. The root is type 0, and left and right children are types 1 and 2. Each
 * database call opens its own handle and closes it in a finally block.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevia.model.DocumentSettings;
import com.dorbevia.core.common.model.NodeState;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.layout.ScreenLayout;
import jp.quarotro.android.mindboard.model.MindNode;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeChangeListener;
import jp.quarotro.android.mindboard.model.NodeColors;

public class NodeTable extends ThemedTableAccess implements BoardHistory {

	/**
	 * Order matters: readNode reads these columns by index 1 to 12 after _id at 0, so any change
	 * here must be matched there.
	 */
	private static String columns =
			"parentId,x,y,width,height,lineColor,drawingScale,"
					+ "drawingWidth,drawingColor,type,borderType,canvasScale";

	/**
	 * Attached to every MindNode this table reads.
	 */
	private final NodeChangeListener listener;
	/**
	 * Screen size is captured once at construction, and computeScale uses it for every new node.
	 */
	private final int screenWidth, screenHeight;

	public NodeTable(final NodeDbHelper helper,
			final NodeChangeListener listener) {
		super(helper);
		this.listener = listener;

		ScreenLayout sl = new ScreenLayout(helper.getContext());
		this.screenWidth = sl.getWidth();
		this.screenHeight = sl.getHeight();
	}

	/**
	 * Falls back to 1 when the stored text does not parse; Float.valueOf throws on both null and
	 * malformed text.
	 */
	private static float parseScale(String value) {
		float v = 1;
		try {
			v = Float.valueOf(value);
		} catch (Exception e) {

		}
		return v;
	}

	private NodeState createNode(long fileId, int type,
			NodeState parent) throws DataException {
		// 親がない場合は0
		if (type == 0)
			throw new DataException();
		// A parent of type 0, the root, gives its children the theme's branch fill color; deeper
		// children inherit the parent's line color.
		long parentId = parent.getId();
		Integer lineColor = parent.getType() == 0 ? getTheme().getBranchPair().getFillColor()
				: parent.getLineColor();
		Integer drawingColor = parent.getDrawingColor();
		Integer drawingWidth = parent.getDrawingWidth();
		Node record = insertNode(fileId, type, parentId, lineColor,
				drawingColor, drawingWidth);
		return record;
	}

	private static MindNode readNode(Cursor cur,
			DocumentSettings settings, final NodeChangeListener listener) {
		MindNode record = new MindNode(settings);

		record.setId(cur.getLong(0));
		record.setParentId(cur.getLong(1));
		record.setX(cur.getInt(2));
		record.setY(cur.getInt(3));
		record.setWidth(cur.getInt(4));
		record.setHeight(cur.getInt(5));
		record.setLineColor(cur.getInt(6));
		// drawingScale is stored as an integer in hundredths, so 150 reads back as 1.5; insertNode
		// and updateNode round it the other way.
		record.setDrawingScale(cur.getInt(7) / 100f);
		record.setDrawingWidth(cur.getInt(8));
		record.setDrawingColor(cur.getInt(9));
		record.setType(cur.getInt(10));
		record.setBorderType(cur.getInt(11));
		// canvasScale is kept as text, unlike the other numeric columns.
		record.setCanvasScale(parseScale(cur.getString(12)));
		record.setListener(listener);
		return record;
	}

	private Node insertNode(long fileId, int type, long parentId,
			int lineColor, int drawingColor, int drawingWidth)
			throws DataException {
		Long oid = null;
		// A root row gets the unset parent id, whatever was passed in.
		if (type == 0)
			parentId = NodeColors.UNSET_ID;
		SQLiteDatabase db = getWritableDb();
		try {
			ContentValues values = new ContentValues();
			values.put("fileId", fileId);
			values.put("parentId", parentId);
			values.put("x", 0);
			values.put("y", 0);
			if (type == 0) {
				values.put("width", getTheme().getMaxNodeWidth());
				values.put("height", getTheme().getNodeHeight());
			} else {
				values.put("width", getTheme().getNodeWidth());
				values.put("height", getTheme().getNodeHeight());
			}
			values.put("lineColor", lineColor);
			// Stored in hundredths, so a computed 2.0 becomes 200.
			values.put("drawingScale", Math.round(computeScale() * 100f));
			values.put("drawingWidth", drawingWidth);
			values.put("drawingColor", drawingColor);
			values.put("type", type);
			values.put("borderType", 0);
			values.put("canvasScale", "1.0");
			oid = db.insertOrThrow(getTableName(), null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// A failed insert leaves oid null, which becomes a DataException here; otherwise the new
		// row is read back so the caller gets the stored values.
		if (oid == null)
			throw new DataException();
		return findNodeById(oid);
	}

	private float computeScale() {
		float scale = getTheme().getBaseScale();
		// Portrait screens scale against a reference width of 800 and landscape screens against
		// 1280; with base 1.0, a 640-wide landscape screen gives 1280/640 = 2.0.
		return screenWidth < screenHeight ? scale * (800f / screenWidth)
				: scale * (1280f / screenWidth);
	}

	@Override
	protected final String getTableName() {
		return "node_tbl";
	}

	@Override
	public final List<Node> getNodes(final long fileId) {
		List<Node> records = new ArrayList<Node>();
		SQLiteDatabase db = getReadableDb();
		try {
			Cursor cur = db.rawQuery("select _id," + columns
					+ " from node_tbl where fileId=?", new String[] { ""
					+ fileId });
			// An empty result skips the do-while and returns an empty list.
			if (cur.moveToFirst()) {
				do {
					MindNode record = readNode(cur, getTheme(),
							listener);
					records.add(record);
				} while (cur.moveToNext());
			}
			cur.close();
		} finally {
			db.close();
		}
		return records;
	}

	public final List<NodeState> listChildNodes(long fileId,
			long parentId) {
		List<NodeState> records = new ArrayList<NodeState>();
		SQLiteDatabase db = getReadableDb();
		try {
			Cursor cur = db.rawQuery("select _id," + columns
					+ " from node_tbl where fileId=? and parentId=?",
					new String[] { fileId + "", "" + parentId });
			if (cur.moveToFirst()) {
				do {
					MindNode record = readNode(cur, getTheme(),
							listener);
					records.add(record);
				} while (cur.moveToNext());
			}
			cur.close();
		} finally {
			db.close();
		}
		return records;
	}

	public final List<NodeState> listChildNodesOf(final long fileId,
			NodeState parent) {
		return listChildNodes(fileId, parent.getId());
	}

	/**
	 * Overwrites every listed column from the node, matched by _id; it is synchronized together
	 * with findNodeById on this table.
	 */
	public final synchronized void updateNode(NodeState node) {
		SQLiteDatabase db = getWritableDb();
		try {
			ContentValues values = new ContentValues();
			values.put("parentId", node.getParentId());
			values.put("x", node.getX());
			values.put("y", node.getY());
			values.put("width", node.getWidth());
			values.put("height", node.getHeight());
			values.put("lineColor", node.getLineColor());
			values.put("drawingScale", Math.round(node.getDrawingScale() * 100f));
			values.put("drawingWidth", node.getDrawingWidth());
			values.put("drawingColor", node.getDrawingColor());
			values.put("type", node.getType());
			values.put("borderType", node.getBorderType());
			// Written as text to match how readNode parses it back.
			values.put("canvasScale", String.valueOf(node.getCanvasScale()));
			db.update(getTableName(), values, "_id=?", new String[] { ""
					+ node.getId() });
		} finally {
			db.close();
		}
	}

	/**
	 * Left children are type 1; createNode rejects type 0.
	 */
	public final NodeState addLeftNode(long fileId,
			NodeState parent) throws DataException {
		return createNode(fileId, 1, parent);
	}

	@Override
	public final void removeNode(long nodeId) {

		SQLiteDatabase db = getWritableDb();
		try {
			db.execSQL("delete from " + getTableName() + " where _id=? ",
					new String[] { nodeId + "" });
		} finally {
			db.close();
		}
	}

	/**
	 * Right children are type 2.
	 */
	public final NodeState addRightNode(long fileId, NodeState parent)
			throws DataException {
		return createNode(fileId, 2, parent);
	}

	public final Node findRootNode(final long fileId) {
		Node record = null;
		SQLiteDatabase db = getReadableDb();
		try {
			Cursor cur = db
					.rawQuery("select _id," + columns
							+ " from node_tbl where fileId=? and type=0",
							new String[] { fileId + "" });
			// If several rows in the file are type 0, only the first one returned is used; no
			// match gives null.
			if (cur.moveToFirst()) {
				record = readNode(cur, getTheme(), listener);
			}
			cur.close();
		} finally {
			db.close();
		}
		return record;
	}

	public final synchronized Node findNodeById(final long nodeId) {
		Node record = null;
		SQLiteDatabase db = getReadableDb();
		try {
			Cursor cur = db.rawQuery("select _id," + columns
					+ " from node_tbl where _id=?",
					new String[] { nodeId + "" });
			if (cur.moveToFirst()) {
				record = readNode(cur, getTheme(), listener);
			}
			cur.close();
		} finally {
			db.close();
		}
		return record;
	}

	final Node createRootNode(final long fileId) throws DataException {
		// The root takes the theme's branch fill as its line color, palette entry 0 as its pen
		// color, and the theme's default size, truncated to an int, as its pen width.
		Node record = insertNode(fileId, 0,
				NodeColors.UNSET_ID, getTheme().getBranchPair().getFillColor(),
				getTheme().getPaletteColor(0), (int) getTheme()
						.getDefaultSize());
		return record;
	}

}
