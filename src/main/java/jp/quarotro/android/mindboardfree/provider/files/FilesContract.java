/*
 * Declares the authority and file_tbl content URI that address file records in this build,
 * inheriting column names from FileColumns.
 */
package jp.quarotro.android.mindboardfree.provider.files;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.FileColumns;

public interface FilesContract extends FileColumns {

	public static final String AUTHORITY = "jp.quarotro.android.mindboardfree.provider.files";

	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/"
			+ "file_tbl");
}
