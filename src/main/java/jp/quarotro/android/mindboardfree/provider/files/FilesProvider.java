package jp.quarotro.android.mindboardfree.provider.files;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.FileProvider2;

public class FilesProvider extends FileProvider2 {

	@Override
	protected final Uri getContentUri() {
		return FilesContract.contentUri;
	}

	@Override
	protected final String getAuthority() {
		return FilesContract.AUTHORITY;
	}
}
