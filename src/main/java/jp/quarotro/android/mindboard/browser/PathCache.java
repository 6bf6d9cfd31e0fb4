/*
 * Synchronized string-keyed map of Path objects, created lazily and dropped whole by clear;
 * subclasses set the capacity.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class PathCache {

	private Map<String, Path> paths;

	private Map<String, Path> getMap() {
		if (paths == null) {
			paths = new HashMap<String, Path>();
		}
		return paths;
	}

	public final synchronized Path getPath(String key) {
		return getMap().get(key);
	}

	protected final synchronized void putPath(String key, Path path) {
		final int capacity = capacity();
		// Eviction begins once the map already exceeds capacity. With capacity 100 it holds 101
		// entries, removes 51 keys in HashMap iteration order rather than by age, then inserts the
		// new entry.
		if (getMap().keySet().size() > capacity) {
			int evictThreshold = capacity / 2;
			List<String> toEvict = new ArrayList<String>();
			int evictCount = 0;
			for (String evictKey : getMap().keySet()) {
				if (evictCount > evictThreshold) {
					break;
				}
				toEvict.add(evictKey);
				evictCount++;
			}
			for (String evictKey : toEvict) {
				getMap().remove(evictKey);
			}

			toEvict.clear();
		}
		getMap().put(key, path);
	}

	protected abstract int capacity();

	public final synchronized void clear() {
		// The map is recreated empty on next access.
		paths = null;
	}

	public final synchronized void removePath(String key) {
		getMap().remove(key);
	}
}
