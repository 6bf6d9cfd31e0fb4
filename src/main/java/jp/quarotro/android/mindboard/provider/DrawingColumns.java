/*
 * Column names nodeId and drawing, plus _ID and _COUNT inherited from BaseColumns.
 */
package jp.quarotro.android.mindboard.provider;

import android.provider.BaseColumns;

/** drawing_tbl */
public interface DrawingColumns extends BaseColumns {
	String NODE_ID = "nodeId";
	String DRAWING = "drawing";
}
