/*
 * Declares the authority and fileorder_tbl content URI that address file-order data in this build,
 * inheriting its column names from FileOrderColumns.
 */
package jp.quarotro.android.mindboardfree.provider.fileorders;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.FileOrderColumns;

public interface FileordersContract extends FileOrderColumns {

	public static final String AUTHORITY = "jp.quarotro.android.mindboardfree.provider.fileorders";

	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/"
			+ "fileorder_tbl");
}
