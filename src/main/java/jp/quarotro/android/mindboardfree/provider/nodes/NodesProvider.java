/*
 * Points the shared NodeProvider at this build's node records by returning the URI and authority
 * from NodesContract.
 */
package jp.quarotro.android.mindboardfree.provider.nodes;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.NodeProvider;

public class NodesProvider extends NodeProvider {

	@Override
	protected final Uri getContentUri() {
		return NodesContract.contentUri;
	}

	@Override
	protected final String getAuthority() {
		return NodesContract.AUTHORITY;
	}
}
