/*
 * Points the shared FileOrderProvider at this build's file-order data by returning the URI and
 * authority declared in FileordersContract.
 */
package jp.quarotro.android.mindboardfree.provider.fileorders;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.FileOrderProvider;

public class FileordersProvider extends FileOrderProvider {

	@Override
	protected final Uri getContentUri() {
		return FileordersContract.contentUri;
	}

	@Override
	protected final String getAuthority() {
		return FileordersContract.AUTHORITY;
	}
}
