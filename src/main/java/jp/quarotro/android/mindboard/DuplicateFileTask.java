/*
 * Duplicates the selected local file item into the selected tab through the board store, then
 * clears the browser selection.
 */
package jp.quarotro.android.mindboard;

import jp.quarotro.android.mindboard.browser.FileBrowserView;
import jp.quarotro.android.mindboard.browser.ModelItem;

/**
 * 選択されたローカルファイルの取り込み処理を非同期で行う。
 */
class DuplicateFileTask extends FileBrowserActivity.ProgressAsyncTask {
	final FileBrowserActivity activity;

	DuplicateFileTask(FileBrowserActivity activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected final Boolean updateItem(Void... params) {
		FileBrowserView browserView = activity.getFileBrowserView();
		ModelItem fileItem = browserView.getSelectedLocalFileItem();
		int tabIndex = browserView.getSelectedTabIndex();
		// With no local selection, or when storage is unavailable, the task returns false; a
		// finished duplicate returns true at once.
		if (fileItem != null) {
			try {
				activity.getBoardStore().duplicateEntry(tabIndex, fileItem.getModel().getId(), activity.getStorageProvider());
				return true;
			} catch (StorageUnavailableException e) {
			}
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The selection is cleared whether or not the duplicate succeeded.
		activity.getFileBrowserView().clearSelection();
	}
}
