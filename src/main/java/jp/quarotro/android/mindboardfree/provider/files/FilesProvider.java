/*
 * Points the shared FileProvider at this build's file records by returning the URI and authority
 * from FilesContract.
 */
package jp.quarotro.android.mindboardfree.provider.files;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.FileProvider;

public class FilesProvider extends FileProvider {

	@Override
	protected final Uri getContentUri() {
		return FilesContract.contentUri;
	}

	@Override
	protected final String getAuthority() {
		return FilesContract.AUTHORITY;
	}
}
