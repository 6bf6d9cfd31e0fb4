/*
 * Turns a node's stored strokes from NodeCache into an android Path and fronts the PathCache.
 * buildPath always builds a new Path from the node's paint model and does not store it, while
 * getOrBuildPath returns the cached Path or builds and caches one. One LinearTransform is shared
 * across calls and reconfigured for each node.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Path;

import jp.quarotro.android.mindboard.canvas.LinearTransform;
import jp.quarotro.android.mindboard.canvas.PaintModel;
import jp.quarotro.android.mindboard.canvas.Stroke;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.NodeCache;

/**
 * Path を生成します。キャッシュ内に Path が存在しない場合は
 * Stroke から生成する責務を持ちます。
 */
public class PathBuilder {
	private NodeCache source;
	private PathCache cache;
	private LinearTransform strokeBuilder;
	
	public PathBuilder(NodeCache source, PathCache cache) {
		this.source = source;
		this.cache = cache;
		this.strokeBuilder = new LinearTransform();
	}
	
	public static Path copyPath(Path src) {
		Path dst = new Path();
		dst.set(src);
		return dst;
	}

	public final void removeCached(Long id) {
		cache.removePath(id);
	}

	public final boolean isCached(Node node) {
		return cache.hasPath(node);
	}

	public final Path buildPath(Node node) {
		Path path = new Path();
		PaintModel paintModel = source.getDrawing(node.getId()).getStyle();
		// Set before the loop so every stroke of this node is replayed at that node's drawing
		// scale.
		strokeBuilder.setScale(node.getDrawingScale());
		for (Stroke stroke : paintModel.getStrokes()) {
			stroke.drawTo(path, strokeBuilder);
		}
		return path;
	}
	
	public final Path getOrBuildPath(Node node) {
		Path path = cache.getPath(node);
		if (path == null) {
			path = buildPath(node);
			cache.putPath(node, path);
		}
		return path;
	}
}
