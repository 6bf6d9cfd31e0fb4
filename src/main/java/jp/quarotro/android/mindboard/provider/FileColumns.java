/*
 * Column-name constants; extending BaseColumns adds the standard _ID and _COUNT names alongside
 * these six.
 */
package jp.quarotro.android.mindboard.provider;

import android.provider.BaseColumns;

/** file_tbl */
public interface FileColumns extends BaseColumns {
	String CANVAS_SCALE = "canvasScale";
	String BACKGROUND_COLOR = "backgroundColor";
	String THEME_NAME = "themeName";
	String SELECTED = "selected";
	String DIFF_X = "diffX";
	String DIFF_Y = "diffY";
}
