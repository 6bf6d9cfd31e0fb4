/*
 * Deletes one cloud file item from Google Drive after the inherited ResultTask step has produced
 * an access token. The delete service gets the account, the token and the item, together with the
 * board store. An OK result then makes the activity check cloud folder access again.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;

import jp.quarotro.android.mindboard.auth.TokenResult;
import jp.quarotro.android.mindboard.browser.CloudFileItem;
import jp.quarotro.android.mindboard.gd.DeleteFileItemFromGDrive;
import jp.quarotro.android.mindboard.gd.DeleteFileItemFromGDriveConfig;

class DeleteCloudFileTask extends FileBrowserActivity.ResultTask {
	final FileBrowserActivity activity;
	final CloudFileItem cloudItem;
	
	DeleteCloudFileTask(FileBrowserActivity activity, Activity context, String account, CloudFileItem cloudItem) {
		activity.super(context, account);
		this.activity = activity;
		this.cloudItem = cloudItem;
	}

	@Override
	protected final TokenResult doInBackground(Void... params) {
		// The token step must finish before any Drive call. A result that is not OK skips the
		// deletion and is returned unchanged, so onPostExecute sees the same status.
		TokenResult result = super.doInBackground(params);
		if (result.getCode() == TokenResult.STATUS_OK) {
			String token = result.getToken();
			DeleteFileItemFromGDriveConfig config = new DeleteFileItemFromGDriveConfig(activity.getGoogleAccount(), token, cloudItem);
			DeleteFileItemFromGDrive service = new DeleteFileItemFromGDrive(activity.getDriveService(), config, activity.getBoardStore());
			service.process();
		}
		return result;
	}

	@Override
	protected void onPostExecute(TokenResult tokenResult) {
		super.onPostExecute(tokenResult);
		int code = tokenResult.getCode();
		if (code == TokenResult.STATUS_OK) {
			activity.checkCloudFolderAccess();
		} else if (code == TokenResult.STATUS_RECOVERABLE) {
		}
	}
}
