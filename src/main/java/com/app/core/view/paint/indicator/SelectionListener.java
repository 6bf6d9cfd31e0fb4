package com.app.core.view.paint.indicator;

/**
 * Notified by a PageItem each time it turns from unselected to selected.
 */
interface SelectionListener {
	public void onItemSelected(PageItem item);
}
