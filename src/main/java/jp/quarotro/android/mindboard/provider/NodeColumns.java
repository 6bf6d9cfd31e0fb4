/*
 * Column-name constants whose string values are camel-case field names; BaseColumns adds _ID, the
 * column that TableProvider's item URIs filter on.
 */
package jp.quarotro.android.mindboard.provider;

import android.provider.BaseColumns;

/** node_tbl */
public interface NodeColumns extends BaseColumns {
	String FILE_ID = "fileId";
	String PARENT_ID = "parentId";
	String X = "x";
	String Y = "y";
	String WIDTH = "width";
	String HEIGHT = "height";
	String LINE_COLOR = "lineColor";
	String DRAWING_SCALE = "drawingScale";
	String DRAWING_WIDTH = "drawingWidth";
	String DRAWING_COLOR = "drawingColor";
	String TYPE = "type";
	String BORDER_TYPE = "borderType";
	String CANVAS_SCALE = "canvasScale";
}
