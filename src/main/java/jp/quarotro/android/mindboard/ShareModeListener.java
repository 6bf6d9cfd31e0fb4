/*
 * Reports a finished share with its file id, path and mode, or a cancel.
 */
package jp.quarotro.android.mindboard;

public interface ShareModeListener {
	public void onComplete(long fileId, String path, ShareMode mode);

	public void onCancel();
}
