/*
 * Caches drawing paths per cloud file, keyed by the file id's UUID string; capacity 100 sets when
 * PathCache's half eviction begins.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Path;

import jp.quarotro.android.mindboard.gd.CloudFileId;

class FileIdPathCache extends PathCache {

	public final Path getPathForFile(CloudFileId fileId) {
		return super.getPath(keyOf(fileId));
	}

	public final void putPathForFile(CloudFileId fileId, Path path) {
		super.putPath(keyOf(fileId), path);
	}

	private static String keyOf(CloudFileId fileId) {
		return fileId.getUuid();
	}

	@Override
	protected int capacity() {
		return 100;
	}

}
