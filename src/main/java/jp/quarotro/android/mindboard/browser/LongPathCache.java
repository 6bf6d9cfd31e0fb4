/*
 * Caches paths keyed by a Long converted to its decimal string, with capacity 300; evictPath drops
 * one entry so it is rendered again.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Path;

class LongPathCache extends PathCache {

	public final void evictPath(Long key) {
		super.removePath(key.toString());
	}

	public final void putPathForKey(Long key, Path path) {
		super.putPath(key.toString(), path);
	}

	public final Path getPathForKey(Long key) {
		return super.getPath(key.toString());
	}

	/* (non-Javadoc)
	 * @see jp.quarotro.android.mindboard.browser.PathCache#capacity()
	 */
	@Override
	protected int capacity() {
		return 300;
	}

}
