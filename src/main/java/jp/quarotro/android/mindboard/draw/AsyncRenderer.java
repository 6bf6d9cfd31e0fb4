/*
 * Draws each board node from a cached Path and moves Path building for uncached nodes onto a
 * single background thread. drawAsync draws cached nodes at once and submits one PathTask per
 * uncached node, using a PendingSet of node ids so the same node is not queued twice. Each task
 * builds the Path, stores it in the PathCache, clears the pending mark and then posts a visitNode
 * callback to the handler's thread, so a later drawAsync can draw that node.
 */
package jp.quarotro.android.mindboard.draw;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.quarotro.android.mindboard.MindBoardHost;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.NodeCache;

/**
 * ノードの Path をバックグラウンドで生成し、生成済みのものを描画します。
 */
public class AsyncRenderer extends NodeRenderer {
	private PendingSet pending;
	private final NodeVisitor nodeListener;
	private final Handler uiHandler;
	private final ExecutorService executor;
	
	public AsyncRenderer(MindBoardHost boardSource, NodeCache cache, NodeVisitor listener) {
		super(boardSource, cache);
		this.nodeListener = listener;
		// A Handler made without a Looper argument binds to the constructing thread's Looper, so
		// the renderer must be created on a thread that has one; visitNode then runs on that
		// thread.
		uiHandler = new Handler();
		executor = Executors.newSingleThreadExecutor();
	}
	
	private PendingSet getPending() {
		if (pending == null) {
			pending = new AsyncRenderer.PendingSet();
		}
		return pending;
	}
	
	public final void drawAsync(Canvas canvas) {
		PathBuilder nodePaths = getNodePaths();
		PathCache pathCache = getPathCache();
		
		for(Node node : getBoard().getNodeList()) {
			if (nodePaths.isCached(node)) {
				super.drawNodePath(canvas, false, node, nodePaths.getOrBuildPath(node));
			} else {
				PendingSet pendingNodes = getPending();
				if (!pendingNodes.isPending(node)) {
					pendingNodes.markPending(node);
					PathTask task = new PathTask(node, nodePaths, pathCache, pendingNodes, nodeListener, uiHandler);
					executor.submit(task);
				}
			}
		}
	}
	
	static class PathTask implements Runnable {
		private final Node node;
		private final PathBuilder pathBuilder;
		private final PathCache cache;
		private final NodeVisitor listener;
		private final Handler handler;
		private final PendingSet pending;
		
		PathTask(Node node, PathBuilder pathBuilder, PathCache cache, PendingSet pending,
			NodeVisitor listener, Handler handler)
		{
			this.node = node;
			this.pathBuilder = pathBuilder;
			this.cache = cache;
			this.pending = pending;
			this.listener = listener;
			this.handler = handler;
		}
		
		@Override
		public final void run() {
			Path path = pathBuilder.buildPath(node);
			// The Path is stored before the pending mark is cleared, so a concurrent drawAsync
			// sees the node as either pending or cached and never submits a second task for it.
			cache.putPath(node, path);
			pending.unmarkPending(node);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.visitNode(node);
				}
			});
		}
	}
	
	static class PendingSet {
		/**
		 * Synchronized because the drawing thread and the executor thread both read and write it.
		 */
		private List<Long> ids = Collections.synchronizedList(new ArrayList<Long>());
		
		boolean isPending(Node node) {
			return ids.contains(node.getId());
		}
		
		void markPending(Node node) {
			if (!isPending(node)) {
				ids.add(node.getId());
			}
		}

		void unmarkPending(Node node) {
			ids.remove(node.getId());
		}
	}
}
