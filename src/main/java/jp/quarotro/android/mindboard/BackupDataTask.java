/*
 * Exports the board store's data in the external Mindboard directory into a zip archive next to
 * it. The archive's location comes from a static helper on the activity, and the task reports the
 * outcome as a Boolean.
 */
package jp.quarotro.android.mindboard;

import com.a.a.a.io.DocumentImporter;

import java.io.File;

class BackupDataTask extends FileBrowserActivity.ProgressAsyncTask {
	final FileBrowserActivity activity;

	BackupDataTask(FileBrowserActivity activity) {
		activity.super();
		this.activity = activity;
	}

	@Override
	protected final Boolean updateItem(Void... params) {
		boolean isSuccess;
		try {
			File file = activity.getStorageProvider().getExternalMindboardDirectory();
			DocumentImporter importer = new DocumentImporter(activity.getBoardStore());
			File zipFile = FileBrowserActivity.dataZipFileOf(activity, file);
			importer.exportArchive(file, zipFile);
			isSuccess = true;
		} catch (StorageUnavailableException e) {
			isSuccess = false;
		}
		return isSuccess;
	}
}
