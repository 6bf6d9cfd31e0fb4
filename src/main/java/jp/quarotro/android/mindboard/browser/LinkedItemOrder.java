/*
 * Stores one tab's item order as a chain of model ids in a TabOrder. Reordering expects the list
 * to already show the dragged item at its new place. The item is unlinked, then relinked to its
 * neighbours there.
 */
package jp.quarotro.android.mindboard.browser;

import java.util.List;

import jp.quarotro.android.mindboard.storage.TabOrder;

class LinkedItemOrder implements ItemOrder {

	private TabOrder chain;

	LinkedItemOrder(TabOrder chain) {
		this.chain = chain;
	}

	private void linkPair(ModelItem item1, ModelItem item2) {
		chain.setNext(item1.getModel().getId(), item2.getModel().getId());
		chain.terminate(item2.getModel().getId());
	}

	private void linkTriple(ModelItem item1, ModelItem item2, ModelItem item3) {
		chain.setNext(item1.getModel().getId(), item2.getModel().getId());
		chain.setNext(item2.getModel().getId(), item3.getModel().getId());
	}

	private void linkFirst(ModelItem item) {
		chain.prependFile(item.getModel().getId());
	}

	@Override
	public List<Long> getOrderIds() {
		return chain.getOrder();
	}

	@Override
	public final void removeItem(ModelItem draggedItem) {
		chain.remove(draggedItem.getModel().getId());
	}

	@Override
	public final void reorderItem(ModelItem draggedItem, List<ModelItem> items) {
		int index = items.indexOf(draggedItem);
		// With one item or none there is nothing to relink.
		if (items.size() > 1) {
			// delete anyways
			removeItem(draggedItem);
			if (index == 0) {
				linkFirst(draggedItem);
			} else if (index == items.size() - 1) {
				ModelItem item1 = items.get(index - 1);
				// At the last position the chain is also terminated after the dragged item.
				linkPair(item1, draggedItem);
			} else {
				ModelItem item1 = items.get(index - 1);
				ModelItem item2 = items.get(index + 1);
				// For [A, B, C] with B dragged to index 1, this links A to B and B to C.
				linkTriple(item1, draggedItem, item2);
			}
		}
	}

	@Override
	public final void insertFirst(ModelItem draggedItem) {
		linkFirst(draggedItem);
	}
}
