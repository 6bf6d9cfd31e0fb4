/*
 * Imports a cloud file into the given tab from its locally cached JSON copy and reports whether
 * the import succeeded.
 */
package jp.quarotro.android.mindboard;

import com.a.a.a.io.DocumentSerializer;

import java.io.Reader;

import jp.quarotro.android.mindboard.browser.CloudFileItem;
import jp.quarotro.android.mindboard.gd.GDriveMbJsonFileStorage;

class ImportCloudFileTask extends FileBrowserActivity.ProgressAsyncTask {
	final FileBrowserActivity activity;
	final CloudFileItem cloudItem;
	final int tabIndex;
	
	ImportCloudFileTask(FileBrowserActivity activity, CloudFileItem cloudItem, int tabIndex) {
		activity.super();
		this.activity = activity;
		this.cloudItem = cloudItem;
		this.tabIndex = tabIndex;
	}

	@Override
	protected final Boolean updateItem(Void... params) {
		boolean isSuccess;
		GDriveMbJsonFileStorage jsonStorage = activity.getBoardStore().getJsonStorage();
		
		/*
		 * キャッシュがフルダウンロードされていれば、読み込む
		 */
		if (jsonStorage.hasFullCache(cloudItem.getFileId())) {
			Reader reader = null;
			try {
				reader = jsonStorage.createMbJsonReader(cloudItem.getFileId());
				DocumentSerializer loader = new DocumentSerializer(activity.getBoardStore());
				loader.importReader(tabIndex, reader);
				isSuccess = true;
			} catch (Exception e) {
				isSuccess = false;
			} finally {
				// The reader is closed whether or not the import succeeded, and an error on close
				// does not change the result.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			// A missing or partial cache returns false without any download attempt.
			isSuccess = false;
		}
		return isSuccess;
	}
}
