/*
 * Column-name constants, with _ID and _COUNT inherited from BaseColumns.
 */
package jp.quarotro.android.mindboard.provider;

import android.provider.BaseColumns;

/** fileorder_tbl */
public interface FileOrderColumns extends BaseColumns {
	String FILE_ID = "fileId";
	String NEXT = "next";
	String TAB_INDEX = "tabIndex";
}
