/*
 * Debounces node saves: each scheduled node is locked and written to the store 100 ms later on one
 * background thread. A map from node id to its save task is shared with the tasks and guarded by
 * its own monitor, and it tracks each save until it ends.
 */
package jp.quarotro.android.mindboard.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class DelayedNodeScheduler implements NodeTaskScheduler {

	private final MindBoardStore store;
	private final Map<Long, DelayedNodeUpdate> pending = new HashMap<Long, DelayedNodeUpdate>();
	private final ScheduledExecutorService queue;

	public DelayedNodeScheduler(MindBoardStore store) {
		this.store = store;
		this.queue = Executors.newSingleThreadScheduledExecutor();
	}

	@Override
	public final void shutdown() {
		awaitIdle();
		queue.shutdownNow();
	}

	@Override
	public final void schedule(Node node) {
		synchronized (pending) {
			node.setLocked(true);
			DelayedNodeUpdate current = pending.get(node.getId());
			// An unstarted save just takes the newer node, so calls at 0 and 50 ms give one save
			// at 100 ms. A running save is replaced in the map by a fresh one.
			if (current != null && !current.isRunning()) {
				current.setNode(node);
			}
			else {
				DelayedNodeUpdate handler = new DelayedNodeUpdate(pending, store, node);
				pending.put(node.getId(), handler);
				queue.schedule(handler, 100, TimeUnit.MILLISECONDS);
			}
		}
	}

	@Override
	public final void awaitIdle() {
		while (pendingCount() > 0) {
			try {
				TimeUnit.MILLISECONDS.sleep(100);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	public final int pendingCount() {
		synchronized (pending) {
			return pending.keySet().size();
		}
	}

	@Override
	public final void flush() {
		awaitIdle();
	}

}
