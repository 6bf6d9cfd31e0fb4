/*
 * Saves one node, then unlocks it and clears its map entry unless a newer save has replaced it.
 */
package jp.quarotro.android.mindboard.model;

import java.util.Map;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

class DelayedNodeUpdate implements Runnable {

	private final Map<Long, DelayedNodeUpdate> pending;
	private final MindBoardStore store;
	private Node node;
	private boolean running;

	DelayedNodeUpdate(Map<Long, DelayedNodeUpdate> pending, MindBoardStore store, Node node) {
		this.pending = pending;
		this.store = store;
		this.node = node;
	}

	void setNode(Node node) {
		this.node = node;
	}

	boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		synchronized (pending) {
			// This is set under the map's lock so the scheduler stops swapping in a new node once
			// the save begins.
			running = true;
		}
		store.saveNode(node);
		synchronized (pending) {
			if (this.pending.get(this.node.getId()) == this) {
				this.node.setLocked(false);
				this.pending.remove(this.node.getId());
			}
		}
	}

}
