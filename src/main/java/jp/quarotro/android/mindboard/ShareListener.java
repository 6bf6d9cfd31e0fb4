/*
 * Reports a finished share with its file id, path and type, or a cancel.
 */
package jp.quarotro.android.mindboard;

public interface ShareListener {
	public void onComplete(long fileId, String path, ShareType type);

	public void onCancel();
}
