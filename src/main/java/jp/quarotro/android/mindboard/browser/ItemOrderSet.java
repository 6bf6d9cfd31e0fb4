/*
 * Builds one LinkedItemOrder per tab at construction; getOrder indexes that fixed array, so
 * indices must lie below the tab count.
 */
package jp.quarotro.android.mindboard.browser;

import jp.quarotro.android.mindboard.storage.TabOrderSet;

class ItemOrderSet {

	private final ItemOrder[] orders;

	ItemOrderSet(TabOrderSet tabs) {

		int size = tabs.getTabCount();
		orders = new ItemOrder[size];
		for (int i = 0; i < size; i++) {
			orders[i] = new LinkedItemOrder(tabs.getTab(i));
		}
	}

	ItemOrder getOrder(int currentTabIndex) {
		return orders[currentTabIndex];
	}
}
