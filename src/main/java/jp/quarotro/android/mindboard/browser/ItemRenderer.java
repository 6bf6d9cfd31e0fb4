/*
 * Produces scaled preview paths of model items without blocking the caller. The first request for
 * a model id caches an empty path and submits a RenderTask to the executor. The task draws the
 * strokes of the root node's drawing, replaces the cached path and notifies the listener, after
 * which a new request returns the finished path. Callers always receive a copy, so the shared
 * cached path is never handed out.
 */
package jp.quarotro.android.mindboard.browser;

import android.graphics.Path;

import java.util.concurrent.ExecutorService;

import jp.quarotro.android.mindboard.canvas.LinearTransform;
import jp.quarotro.android.mindboard.canvas.PaintModel;
import jp.quarotro.android.mindboard.canvas.Stroke;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.DrawingTable;
import jp.quarotro.android.mindboard.storage.NodeTable;

class ItemRenderer {

	private final ExecutorService executor;
	private LongPathCache pathCache;
	private final NodeTable dataSource;
	private final DrawingTable shapeSource;
	private final RenderListener listener;

	ItemRenderer(ExecutorService threadPool, NodeTable nodeInfo, DrawingTable db, RenderListener listener) {
		this.executor = threadPool;
		this.listener = listener;
		this.dataSource = nodeInfo;
		this.shapeSource = db;
	}

	private LongPathCache getPathCache() {
		if (pathCache == null) {
			pathCache = new LongPathCache();
		}
		return pathCache;
	}

	public final Path renderPath(SelectableItem item) {
		// Only ModelItem instances are accepted; any other SelectableItem fails the cast.
		return renderPath((ModelItem) item);
	}

	final Path renderPath(ModelItem item) {

		long modelId = item.getModel().getId();

		Path path = getPathCache().getPathForKey(modelId);
		if (path == null) {
			// an empty path stays cached until the render task replaces it
			path = new Path();
			getPathCache().putPathForKey(modelId, path);

			// The root node is looked up on the calling thread, and the task only receives the
			// result.
			Node info = dataSource.findRootNode(item.getModel().getId());

			executor.submit(new RenderTask(item, info, getPathCache(), shapeSource, listener));
		}

		// copy
		return PathUtils.copy(path);
	}

	public final void clear() {
		getPathCache().clear();
	}

	public final void evict(Long key) {
		getPathCache().evictPath(key);
	}

	static class RenderTask implements Runnable {
		private final ModelItem item;
		private final Node info;
		private final DrawingTable shapeSource;
		private final LongPathCache pathCache;
		private final RenderListener listener;

		RenderTask(ModelItem item, Node info, LongPathCache pathCache, DrawingTable db, RenderListener listener) {
			this.item = item;
			this.info = info;
			this.pathCache = pathCache;
			this.shapeSource = db;
			this.listener = listener;
		}

		private Path buildPath(ModelItem item, float scale, Node info) {

			Path result = new Path();
			PaintModel model = shapeSource.getDrawing(info.getId()).getStyle();
			LinearTransform transform = new LinearTransform();

			transform.setScale(scale);
			for (Stroke path : model.getStrokes()) {
				path.drawTo(result, transform);
			}

			return result;
		}

		@Override
		public final void run() {
			// With no root node, the empty placeholder stays cached and the listener is not
			// called.
			if (info != null) {
				// Node width 1000 at drawing scale 2 gives 1000 * 0.5 = 500; an item 200 wide then
				// gets 200 / 500 * 0.8 = 0.32.
				float modelDensity = info.getWidth() * (1.0f / info.getDrawingScale());
				float scale = item.getWidth() / modelDensity * 0.8f;

				Path result = buildPath(item, scale, info);

				long fileId = item.getModel().getId();
				pathCache.putPathForKey(fileId, result);

				listener.onItemRendered(item);
			}
		}

	}
}
