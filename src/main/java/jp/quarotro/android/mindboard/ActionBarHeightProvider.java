/*
 * Exposes the activity's current action bar height, in pixels, as the Countable count, read afresh
 * on each call.
 */
package jp.quarotro.android.mindboard;

import jp.quarotro.android.mindboard.browser.Countable;

/**
 * ActionBarの高さを返す。
 */
class ActionBarHeightProvider implements Countable {
	final FileBrowserActivity activity;

	ActionBarHeightProvider(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.getActionBar().getHeight();
	}
}
