package jp.quarotro.android.mindboard;

import jp.quarotro.android.mindboard.browser.Countable;

/**
 * ActionBarの高さを返す。
 */
class E2Closure implements Countable {
	final FileBrowserActivity activity;

	E2Closure(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		int height = activity.getActionBar().getHeight();
		int viewTop = height;
		
		return viewTop;
	}
}
