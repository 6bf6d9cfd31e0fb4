/*
 * Points the shared DrawingProvider at this build's drawing data by returning the URI and
 * authority declared in DrawingsContract.
 */
package jp.quarotro.android.mindboardfree.provider.drawings;

import android.net.Uri;

import jp.quarotro.android.mindboard.provider.DrawingProvider;

public class DrawingsProvider extends DrawingProvider {

	@Override
	protected final Uri getContentUri() {
		return DrawingsContract.contentUri;
	}

	@Override
	protected final String getAuthority() {
		return DrawingsContract.AUTHORITY;
	}
}
