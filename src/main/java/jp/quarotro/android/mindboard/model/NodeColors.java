/*
 * Shared constants: the sentinel used for unset node and parent ids, and colors packed by
 * Color.argb with alpha as the first argument.
 */
package jp.quarotro.android.mindboard.model;

import android.graphics.Color;

public class NodeColors {
	public static long UNSET_ID = -1;
	public static int BACKGROUND_COLOR = Color.argb(0xFF, 0xF3, 0xF3, 0xF3);
	public static int CONNECTOR_COLOR = Color.argb(0xFF, 0xCC, 0xB4, 0xAD);
	public static int BORDER_COLOR = Color.argb(0xFF, 0xCC, 0xCC, 0xCC);
	public static int SHADOW_COLOR = Color.argb(0xFF, 0xCC, 0xCC, 0xCC);
	public static int SELECTED_COLOR = Color.argb(0xCC, 0xBD, 0x49, 0x32);
	public static int GUIDE_COLOR = Color.argb(0x80, 0xCC, 0xCC, 0xCC);
}
