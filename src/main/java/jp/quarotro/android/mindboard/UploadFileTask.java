/*
 * Pushes the activity's pending local item to Google Drive once the inherited step has obtained an
 * access token. The push result is kept in a field so that onPostExecute can act on it after the
 * background step.
 */
package jp.quarotro.android.mindboard;

import android.app.Activity;

import com.google.android.gms.auth.UserRecoverableAuthException;

import jp.quarotro.android.mindboard.auth.TokenResult;
import jp.quarotro.android.mindboard.gd.PushFileItemToGDrive2;
import jp.quarotro.android.mindboard.gd.PushFileItemToGDriveConfig;

/**
 * ファイルをGoogleドライブへ送る。
 */
class UploadFileTask extends FileBrowserActivity.ResultTask {
	final FileBrowserActivity activity;
	private PushFileItemToGDrive2.Result pushResult;

	UploadFileTask(FileBrowserActivity activity, Activity context, String account) {
		activity.super(context, account);
		this.activity = activity;
	}

	@Override
	protected final TokenResult doInBackground(Void... params) {
		TokenResult result = super.doInBackground(params);
		if (result.getCode() == TokenResult.STATUS_OK) {
			String token = result.getToken();
			// pendingLocalItem is read from the activity at this point, so it has to be set before
			// the task runs.
			PushFileItemToGDriveConfig config = new PushFileItemToGDriveConfig(activity.getBoardStore(), activity.pendingLocalItem, activity.getStorageProvider(), activity.getGoogleAccount(), token);
			PushFileItemToGDrive2 service = new PushFileItemToGDrive2(activity.getDriveService(), config, activity);
			pushResult = service.process();
		}
		return result;
	}

	@Override
	protected final void onPostExecute(TokenResult tokenResult) {
		super.onPostExecute(tokenResult);
		int code = tokenResult.getCode();
		// A recoverable auth error starts the consent intent with REQUEST_RELOAD_ACCOUNT and
		// leaves pendingLocalItem set; any other outcome clears it.
		if (code == TokenResult.STATUS_RECOVERABLE) {
			UserRecoverableAuthException e = tokenResult.getException();
			if (e != null) {
				activity.startActivityForResult(e.getIntent(), FileBrowserActivity.REQUEST_RELOAD_ACCOUNT);
			}
		} else {
			activity.pendingLocalItem = null;
		}
		// pushResult stays null when no token was obtained, so the busy folder dialog appears only
		// after a push that hit the maximum count.
		if (pushResult == PushFileItemToGDrive2.Result.REACH_MAX_COUNT) {
			activity.showDialog(FileBrowserActivity.DIALOG_BUSY_FOLDER);
		}
	}
}
