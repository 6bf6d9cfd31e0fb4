package jp.quarotro.android.mindboard.browser;

import java.util.List;

/**
 * Per-tab order of model items, kept as model ids.
 */
interface ItemOrder {

	List<Long> getOrderIds();

	void removeItem(ModelItem draggedItem);

	void reorderItem(ModelItem draggedItem, List<ModelItem> items);

	/**
	 * Puts one item at the head of the sequence.
	 */
	void insertFirst(ModelItem draggedItem);
}
