/*
 * Declares the authority and drawing_tbl content URI that address drawing data in this build,
 * inheriting column names from DrawingColumns.
 */
package jp.quarotro.android.mindboardfree.provider.drawings;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.DrawingColumns;

public interface DrawingsContract extends DrawingColumns {

	public static final String AUTHORITY = "jp.quarotro.android.mindboardfree.provider.drawings";

	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/"
			+ "drawing_tbl");
}
