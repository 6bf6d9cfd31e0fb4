package jp.quarotro.android.mindboard.browser;

import java.util.List;

interface ItemOrder {

	List<Long> getOrderIds();

	void removeItem(ModelItem draggedItem);

	void reorderItem(ModelItem draggedItem, List<ModelItem> items);

	/**
	 * Disconnects one item from the sequence.
	 */
	void detachItem(ModelItem draggedItem);
}
