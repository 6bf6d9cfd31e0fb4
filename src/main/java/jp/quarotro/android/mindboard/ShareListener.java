package jp.quarotro.android.mindboard;

public interface ShareListener {
	public void onComplete(long selectedId, String title, ShareType type);

	public void onCancel();
}
