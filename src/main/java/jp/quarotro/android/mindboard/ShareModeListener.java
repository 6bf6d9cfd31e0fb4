package jp.quarotro.android.mindboard;

public interface ShareModeListener {
	public void onComplete(long selectedId, String title, ShareMode mode);

	public void onCancel();
}
