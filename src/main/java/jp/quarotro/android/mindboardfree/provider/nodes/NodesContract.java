/*
 * Declares the authority and node_tbl content URI that address node records in this build,
 * inheriting column names from NodeColumns.
 */
package jp.quarotro.android.mindboardfree.provider.nodes;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.NodeColumns;

public interface NodesContract extends NodeColumns {

	public static final String AUTHORITY = "jp.quarotro.android.mindboardfree.provider.nodes";

	public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/"
			+ "node_tbl");
}
