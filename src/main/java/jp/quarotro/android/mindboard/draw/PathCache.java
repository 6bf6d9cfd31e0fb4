/*
 * Holds built Paths keyed by node id in a ConcurrentHashMap, so the drawing thread and a worker
 * thread can read and write it at the same time; the map rejects null values, so hasPath is true
 * exactly when an entry exists.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Path;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.quarotro.android.mindboard.model.Node;

/**
 * Path のキャッシュです。
 */
public class PathCache {
	private final Map<Long, Path> pathMap = new ConcurrentHashMap<Long, Path>();

	final Path getPath(Node node) {
		return pathMap.get(node.getId());
	}

	final void removePath(Long id) {
		pathMap.remove(id);
	}

	final void putPath(Node node, Path path) {
		pathMap.put(node.getId(), path);
	}

	final boolean hasPath(Node node) {
		return pathMap.get(node.getId()) != null;
	}
}
