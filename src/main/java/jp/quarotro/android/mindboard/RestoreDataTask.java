/*
 * Restores board data from the zip archive tied to the external Mindboard directory into a local
 * tab. The import is capped by the activity's remaining file slots, and afterwards the file
 * browser is released and its selection cleared.
 */
package jp.quarotro.android.mindboard;

import com.a.a.a.io.DocumentImporter;

import java.io.File;

import jp.quarotro.android.mindboard.browser.FileBrowserView;
import jp.quarotro.android.mindboard.storage.FileDbHelper;

class RestoreDataTask extends FileBrowserActivity.ProgressAsyncTask {
	final FileBrowserActivity activity;

	RestoreDataTask(FileBrowserActivity activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected final Boolean updateItem(Void... params) {
		boolean isSuccess;
		try {
			File file = activity.getStorageProvider().getExternalMindboardDirectory();
			FileBrowserView browserView = activity.getFileBrowserView();
			int tabIndex = browserView.getSelectedTabIndex();
			// Local tabs sit below defaultTabCount, so any index at or above it is replaced by
			// defaultTabIndex before the import.
			if (tabIndex >= FileDbHelper.defaultTabCount) {
				// クラウドのタブでは最初のローカルタブへ戻す
				tabIndex = FileDbHelper.defaultTabIndex;
			}
			DocumentImporter importer = new DocumentImporter(activity.getBoardStore());
			File zipFile = FileBrowserActivity.dataZipFileOf(activity, file);
			importer.importArchive(tabIndex, file, zipFile, activity.getRemainingFileSlots());
			isSuccess = true;
		} catch (StorageUnavailableException e) {
			isSuccess = false;
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		FileBrowserView browserView = activity.getFileBrowserView();
		browserView.release();
		browserView.clearSelection();
	}
}
